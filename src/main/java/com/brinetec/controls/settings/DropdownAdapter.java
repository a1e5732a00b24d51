/*
 * Adapter listing the owner's dropdown options as text views styled from the dropdown model. The
 * font size, colour and bold and italic flags are applied only when a new view is built. A reused
 * view keeps that styling and only has its text set. Drop-down entries reuse the same views with
 * wider padding.
 */
package com.brinetec.controls.settings;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinetec.app.model.AppUtils;

/** Shows the options of a dropdown list in the model's font. */
class DropdownAdapter extends BaseAdapter {
	final DropdownControl owner;

	DropdownAdapter(DropdownControl owner) {
		this.owner = owner;
	}

	@Override
	public int getCount() {
		// The option count comes straight from the model's options list, so the adapter follows
		// that list as it is.
		return owner.dropdownModel.options.size();
	}

	@Override
	public Object getItem(int position) {
		return owner.dropdownModel.options.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so ids are stable only while the options keep their order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		// A recycled TextView already carries the model's styling, so only its text is set again
		// below.
		if (convertView instanceof TextView) {
			tv = (TextView) convertView;
		} else {
			tv = new TextView(owner.context);
			int padding = AppUtils.dpToPx(owner.context, 5);
			tv.setPadding(padding, padding, padding, padding);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, owner.dropdownModel.fontSize);
			try {
				// A colour string parseColor rejects falls back to black instead of failing the
				// view.
				tv.setTextColor(Color.parseColor(owner.dropdownModel.color));
			} catch (IllegalArgumentException e) {
				tv.setTextColor(Color.BLACK);
			}
			// Bold and italic map to one style: both give BOLD_ITALIC, one gives that style alone,
			// neither gives NORMAL.
			int style = Typeface.NORMAL;
			if (owner.dropdownModel.bold && owner.dropdownModel.italic)
				style = Typeface.BOLD_ITALIC;
			else if (owner.dropdownModel.bold)
				style = Typeface.BOLD;
			else if (owner.dropdownModel.italic)
				style = Typeface.ITALIC;
			tv.setTypeface(Typeface.DEFAULT, style);
		}
		tv.setText(owner.dropdownModel.options.get(position));
		return tv;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Drop-down entries are the same views with 10 dp padding in place of the 5 dp used in the
		// closed spinner.
		View v = getView(position, convertView, parent);
		int padding = AppUtils.dpToPx(owner.context, 10);
		v.setPadding(padding, padding, padding, padding);
		return v;
	}
}
