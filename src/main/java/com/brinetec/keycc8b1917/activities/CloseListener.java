/*
 * Click handler that closes the new-message screen by finishing the activity passed to its
 * constructor.
 */
package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.view.View.OnClickListener;

class CloseListener implements OnClickListener {
	final ContactTabNewMsgActivity activity;

	CloseListener(ContactTabNewMsgActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
