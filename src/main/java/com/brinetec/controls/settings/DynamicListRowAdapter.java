/*
 * Adapter that sizes the dynamic list from its owner and takes each row's view from the owner's
 * cached row controls. Showing the last row also asks the owner for the next page.
 */
package com.brinetec.controls.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** Gives the dynamic list one row control per item of its data source. */
class DynamicListRowAdapter extends BaseAdapter {
	final DynamicListControl owner;

	DynamicListRowAdapter(DynamicListControl owner) {
		this.owner = owner;
	}

	@Override
	public int getCount() {
		return owner.getCount();
	}

	@Override
	public Object getItem(int position) {
		// Called only for positions under getCount, which is 0 while currentList is null.
		return owner.currentList.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AbstractControl row = owner.getRow(position);
		// Building the last row's view is the signal to load more; an empty list shows no rows and
		// never asks.
		if (position == getCount() - 1) {
			owner.loadMore();
		}
		// With no item template the owner gives no row, so an empty TextView keeps the list valid.
		if (row == null) {
			return new TextView(owner.context); // no item template
		}
		return row.getView();
	}
}
