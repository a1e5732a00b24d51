/*
 * Button handler that opens the new-message screen for the current thread with empty title and
 * body, started for a result with request code 0.
 */
package com.brinetec.keycc8b1917.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class NewMessageListener implements OnClickListener {
	final ContactActivity activity;

	NewMessageListener(ContactActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent i = new Intent(v.getContext(), ContactTabNewMsgActivity.class);
		i.putExtra("stateid", activity.thread.name);
		i.putExtra("title", "");
		i.putExtra("message", "");
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.startActivityForResult(i, 0);
    }
}
