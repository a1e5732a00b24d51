/*
 * Moves the thread view one page of 10 forward and reloads; LoadMessagesTask steps back if that
 * page comes back empty.
 */
package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.view.View.OnClickListener;

class NextPageListener implements OnClickListener {
	final ContactActivity activity;

	NextPageListener(ContactActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.loadCount += 10;
		activity.startLoading();
    }
}
