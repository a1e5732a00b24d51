/*
 * Feeds a gallery from the activity's textState.items, building a new view on each getView call
 * without reusing convertView. Items labelled "image" become an ImageView loaded from item.link.
 * All other items become a WebView that renders item.value as HTML, or as escaped preformatted
 * text when the hint is "raw".
 */
package com.brinetec.keycc8b1917.activities;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.ContentItem;

class DisplayTextAdapter extends BaseAdapter {
	final DisplayTextActivity activity;
	private Context context;

	DisplayTextAdapter(DisplayTextActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Read live from the list, so the count follows any change to textState.items.
		return activity.textState.items.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.textState.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids are stable only while the list order holds.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContentItem item = activity.textState.items.get(position);
		View v;
		if ("image".equals(item.label)) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			AppUtils.loadImageInto(context, item.link, image, false);
			v = image;
		} else {
			WebView web = new WebView(context);
			// A null value renders as an empty page.
			String html = item.value != null ? item.value : "";
			// Raw text is shown as it is, html is rendered
			if ("raw".equals(item.hint))
				html = "<pre style=\"white-space:pre-wrap\">" + TextUtils.htmlEncode(html) + "</pre>";
			// With a null base URL, relative links in the HTML have no base to resolve against.
			web.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
			v = web;
		}
		// Each page fills the whole gallery cell.
		v.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
		return v;
	}
}
