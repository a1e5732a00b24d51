/*
 * Binds each element of a JSON event array to a newly inflated row. The row shows a title, HTML
 * hotpoint, shortened description, icon, date and time blocks, and contact buttons. Taps on the
 * description, picture, address, website and phone go to listeners built with this adapter, which
 * reach the owning control's context through it. Each getView call also rewires the owner's
 * gallery arrows. Any failure while building a row, such as a missing key, yields an empty
 * TextView instead.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetec.app.R;
import com.brinetec.controls.MMDCustomGallery;
import com.brinetec.app.model.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventListAdapter extends BaseAdapter {
	final EventsControl owner;

	/**
	 * getCount calls length on this array, so it must be set before the adapter is used.
	 */
	JSONArray events = null;

	public EventListAdapter(EventsControl owner, JSONArray events) {
		super();
		this.owner = owner;
		this.events = events;
	}

	@Override
	public int getCount() {
		return events.length();
	}

	@Override
	public Object getItem(int index) {
		// Returns the raw element; an index with no value throws JSONException, which is caught
		// and turned into null.
		try {
			return events.get(index);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so ids stay stable only while the array is unchanged.
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		try {
			JSONObject item = events.getJSONObject(position);

			final LayoutInflater inflater = (LayoutInflater) owner.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.cteventsitem, parent, false);
			view = layout;

			// The gallery and arrows belong to the owner's views, not to this row, so each row
			// built binds new listeners to the same two arrows.
			MMDCustomGallery gallery = (MMDCustomGallery) owner.galleryLayout
					.findViewById(R.id.gallery);
			ImageView left = (ImageView) owner.view.findViewById(R.id.left);
			ImageView right = (ImageView) owner.view.findViewById(R.id.right);

			// These assign shared fields, so after each call they point into the most recently
			// built row.
			title = (TextView) layout.findViewById(R.id.title);
			hotpoint = (TextView) layout.findViewById(R.id.hotpoint);
			description = (TextView) layout.findViewById(R.id.description);
			picture = (ImageView) layout.findViewById(R.id.picture);

			startDate = (TextView) layout.findViewById(R.id.startdate);
			LinearLayout startBlock = (LinearLayout) layout
					.findViewById(R.id.startblock);
			endDate = (TextView) layout.findViewById(R.id.enddate);
			startTime = (TextView) layout.findViewById(R.id.starttime);
			LinearLayout endBlock = (LinearLayout) layout
					.findViewById(R.id.endblock);
			endTime = (TextView) layout.findViewById(R.id.endtime);

			phone = (ImageView) layout.findViewById(R.id.phone);
			website = (ImageView) layout.findViewById(R.id.website);
			location = (ImageView) layout.findViewById(R.id.location);

			left.setOnClickListener(new GalleryLeftClickListener(this, gallery));
			right.setOnClickListener(new GalleryRightClickListener(this, gallery));

			final String eventTitle = item.getString("title");
			title.setText(eventTitle);

			final String eventHotpoint = item.getString("hotpoint");
			hotpoint.setText(Html.fromHtml(eventHotpoint));

			final String eventDescription = item.getString("description");
			String eventDescriptionShort;
			// Text over 170 characters is cut to its first 170 plus an ellipsis, e.g. a
			// 200-character description shows 173 characters, while the click listener still gets
			// the full text.
			if (eventDescription.length() > 170) {
				eventDescriptionShort = eventDescription.substring(0, 170)
						+ "...";
			} else {
				eventDescriptionShort = eventDescription;
			}
			description.setText(eventDescriptionShort);
			description.setOnClickListener(new EventDescriptionClickListener(this, eventTitle, eventDescription));

			final String eventPicture = item.getString("icon");
			com.a.a.c.a(picture, eventPicture, false);
			picture.setOnClickListener(new EventPictureClickListener(this, eventTitle, eventPicture));

			long eventStartDate = item.getLong("startdate");
			long eventEndDate = item.getLong("enddate");
			int eventStartTime = item.getInt("starttime");
			int eventEndTime = item.getInt("endtime");

			boolean startVisible = false;
			// Zero means the value is absent; the start block shows when either the start date or
			// the start time is set.
			if (eventStartDate != 0) {
				startDate.setText(AppUtils.formatShortDate(eventStartDate));
				startVisible = true;
			} else {
				startDate.setVisibility(View.GONE);
			}

			if (eventStartTime != 0) {
				startTime.setText(AppUtils.formatMinutes(eventStartTime));
				startVisible = true;
			} else {
				startTime.setVisibility(View.GONE);
			}

			if (startVisible) {
				startBlock.setVisibility(View.VISIBLE);
			} else {
				startBlock.setVisibility(View.GONE);
			}

			boolean endVisible = false;
			// The end date is hidden when it is zero or exactly equals the start date, and the end
			// time likewise when it is zero or equals the start time. For example, a start of 600
			// and an end of 600 leave endVisible false, so the end block is hidden.
			if (eventEndDate == 0 || eventEndDate == eventStartDate) {
				endDate.setVisibility(View.GONE);
			} else {
				endDate.setText(AppUtils.formatShortDate(eventEndDate));
				endVisible = true;
			}
			if (eventEndTime == 0 || eventStartTime == eventEndTime) {
				endTime.setVisibility(View.GONE);
			} else {
				endTime.setText(AppUtils.formatMinutes(eventEndTime));
				endVisible = true;
			}
			if (endVisible) {
				endBlock.setVisibility(View.VISIBLE);
			} else {
				endBlock.setVisibility(View.GONE);
			}


			final String eventAddress = item.getString("address");
			// An empty address hides the location button instead of wiring a listener.
			if (eventAddress.equals("")) {
				location.setVisibility(View.GONE);
			} else {
				location.setOnClickListener(new EventLocationClickListener(this, eventAddress));
			}

			final String eventWebsite = item.getString("website");
			if (eventWebsite.equals("") || eventWebsite.equals("http://")) {
				website.setVisibility(View.GONE);
			} else {
				website.setOnClickListener(new WebsiteClickListener(this, eventWebsite));
			}

			final String eventPhone = item.getString("phonenumber");
			if (eventPhone.equals("")) {
				phone.setVisibility(View.GONE);
			} else {
				phone.setOnClickListener(new EventPhoneClickListener(this, eventPhone));
			}

			layout.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));

		} catch (Exception e) {
			// Any exception, such as getString on a missing key, replaces the whole row with a
			// blank TextView.
			view = new TextView(owner.context); // empty view
		}

		return view;
	}

	/**
	 * Row views from the latest getView call; the listeners capture strings, not these fields.
	 */
	private TextView title;
	private ImageView picture;
	private TextView description;
	private TextView hotpoint;
	private TextView startDate;
	private TextView endDate;
	private TextView startTime;
	private TextView endTime;
	private ImageView phone;
	private ImageView website;
	private ImageView location;

}
