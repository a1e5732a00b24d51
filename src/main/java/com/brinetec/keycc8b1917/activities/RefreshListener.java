/*
 * Reloads the current page by restarting the load without changing loadCount, so the same offset
 * is fetched again.
 */
package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.view.View.OnClickListener;

class RefreshListener implements OnClickListener {
	final ContactActivity activity;

	RefreshListener(ContactActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.startLoading();
    }
}
