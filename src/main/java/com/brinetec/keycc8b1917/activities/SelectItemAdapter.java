/*
 * List adapter for the select item screen that builds each row in code from an Entry. Each row has
 * an optional 40 dp icon loaded from entry.alias, then entry.key as a title, with
 * entry.fallbackKey under it when set. Every getView call builds a new row and does not reuse
 * convertView. Rows come from the same list given to the ArrayAdapter superclass.
 */
package com.brinetec.keycc8b1917.activities;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetec.app.R;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.Entry;
import com.brinetec.controls.MMDImageView;
import com.brinetec.controls.MMDLinearLayout;
import com.brinetec.controls.MMDListTextView;

import java.util.ArrayList;

class SelectItemAdapter extends ArrayAdapter<Entry> {
	final SelectItemActivity activity;
	private ArrayList<Entry> items;

	public SelectItemAdapter(SelectItemActivity activity, Context context, int textViewResourceId,
			ArrayList objects) {
		super(context, textViewResourceId, objects);
		this.activity = activity;
		this.items = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Entry entry = items.get(position);

		// Row: the icon, then the texts; the row id gets the theme's list item style
		MMDLinearLayout row = new MMDLinearLayout(activity);
		row.setId(R.id.selectitemlistitem);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int pad = AppUtils.dpToPx(activity, 5);
		row.setPadding(pad, pad, pad, pad);
		row.setMinimumHeight(AppUtils.dpToPx(activity, 48));

		// Unlike the phonebook rows, a null alias is accepted here and treated like an empty one,
		// so no icon is added.
		if (entry.alias != null && !entry.alias.equals("")) {
			ImageView icon = new MMDImageView(activity);
			int size = AppUtils.dpToPx(activity, 40);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = pad;
			row.addView(icon, lp);
			AppUtils.loadImageInto(activity, entry.alias, icon, false);
		}

		// the title, and the item's text under it when it has one
		LinearLayout texts = new LinearLayout(activity);
		texts.setOrientation(LinearLayout.VERTICAL);
		TextView title = new MMDListTextView(activity);
		// key is shown as given. entry.note, which the click handler uses as the browse target, is
		// not shown.
		title.setText(entry.key);
		texts.addView(title);
		// fallbackKey gets the same null-or-empty test as alias; either way no second line is
		// added.
		if (entry.fallbackKey != null && !entry.fallbackKey.equals("")) {
			TextView text = new MMDListTextView(activity);
			text.setText(entry.fallbackKey);
			texts.addView(text);
		}
		// A width of 0 with weight 1 gives the text column all the width the icon leaves.
		row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		return row;
	}

}
