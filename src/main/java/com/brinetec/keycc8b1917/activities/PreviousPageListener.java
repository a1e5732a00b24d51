/*
 * Moves the thread view one page of 10 back and reloads.
 */
package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.view.View.OnClickListener;

class PreviousPageListener implements OnClickListener {
	final ContactActivity activity;

	PreviousPageListener(ContactActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.loadCount -= 10;
		// Clamped at 0: from loadCount 5 the step gives -5, which becomes 0.
		if(activity.loadCount < 0)
		    activity.loadCount = 0;
		activity.startLoading();
    }
}
