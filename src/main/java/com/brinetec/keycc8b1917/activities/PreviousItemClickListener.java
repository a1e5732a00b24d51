/*
 * Click handler that moves the gallery one item back with animation and stops at the first item,
 * so position 0 stays at 0.
 */
package com.brinetec.keycc8b1917.activities;

import android.view.View;

class PreviousItemClickListener implements View.OnClickListener {
	final DisplayTextActivity activity;
	PreviousItemClickListener(DisplayTextActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.gallery.setSelection(Math.max(activity.gallery.getSelectedItemPosition() - 1, 0), true);
	}
}
