/*
 * List adapter for the feed screen that builds each row in code from a FeedEntry. Each row has an
 * optional 64 dp thumbnail, then a column with the title, the publication date and the summary.
 * Each getView call builds a new row without reusing convertView. Rows are read from the same list
 * handed to the ArrayAdapter superclass.
 */
package com.brinetec.keycc8b1917.activities;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetec.app.R;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.FeedEntry;
import com.brinetec.controls.MMDImageView;
import com.brinetec.controls.MMDLinearLayout;
import com.brinetec.controls.MMDListTextView;

import java.text.DateFormat;
import java.util.ArrayList;

class StreamItemAdapter extends ArrayAdapter<FeedEntry> {
	final RSSStreamActivity activity;
	private ArrayList<FeedEntry> entries;

	public StreamItemAdapter(RSSStreamActivity activity, Context context, int textViewResourceId,
			ArrayList objects) {
		super(context, textViewResourceId, objects);
		this.activity = activity;
		this.entries = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedEntry entry = entries.get(position);

		// Row: the thumbnail, then the title, the date and the summary
		MMDLinearLayout row = new MMDLinearLayout(activity);
		row.setId(R.id.rsslistitem);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int pad = AppUtils.dpToPx(activity, 5);
		// Unlike the other list rows, no minimum height is set, so a row without a thumbnail is
		// only as tall as its texts.
		row.setPadding(pad, pad, pad, pad);

		if (entry.thumbnail != null && !entry.thumbnail.equals("")) {
			// The thumbnail is a web address
			MMDImageView thumbnail = new MMDImageView(activity);
			int size = AppUtils.dpToPx(activity, 64);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = pad;
			row.addView(thumbnail, lp);
			com.a.a.c.a(thumbnail, entry.thumbnail, false);
		}

		LinearLayout texts = new LinearLayout(activity);
		texts.setOrientation(LinearLayout.VERTICAL);
		TextView title = new MMDListTextView(activity);
		// Any HTML markup in the title is rendered, and a null title gives an empty line.
		title.setText(Html.fromHtml(entry.title != null ? entry.title : ""));
		texts.addView(title);
		if (entry.published != null) {
			TextView date = new MMDListTextView(activity);
			// published is formatted in the default locale, with a medium date and a short time,
			// at 12 sp.
			date.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(entry.published));
			date.setTextSize(12);
			texts.addView(date);
		}
		if (entry.summary != null && !entry.summary.equals("")) {
			TextView summary = new MMDListTextView(activity);
			// Only the text of the summary, at most 3 lines
			summary.setText(Html.fromHtml(entry.summary.replaceAll("<img[^>]*>", "")).toString().trim());
			summary.setMaxLines(3);
			summary.setTextSize(12);
			texts.addView(summary);
		}
		row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		return row;
	}

}
