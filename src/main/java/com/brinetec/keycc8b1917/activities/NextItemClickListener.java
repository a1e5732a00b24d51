/*
 * Click handler that moves the activity's gallery one item forward with animation and stops at the
 * last item, so with 5 items position 4 stays 4.
 */
package com.brinetec.keycc8b1917.activities;

import android.view.View;

class NextItemClickListener implements View.OnClickListener {
	final DisplayTextActivity activity;
	NextItemClickListener(DisplayTextActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.gallery.setSelection(Math.min(activity.gallery.getSelectedItemPosition() + 1, activity.gallery.getCount() - 1), true);
	}
}
