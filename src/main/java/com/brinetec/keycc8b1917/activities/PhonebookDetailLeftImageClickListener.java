/*
 * Click handler for the contact detail screen's left image. It asks the app's state machine to
 * browse to currentState.suffix, passing no text resolver.
 */
package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.view.View.OnClickListener;

class PhonebookDetailLeftImageClickListener implements OnClickListener {
	final PhonebookDetailActivity activity;

	PhonebookDetailLeftImageClickListener(PhonebookDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.globalState.getStateMachine().browse(activity, activity.currentState.suffix, activity, null, activity.currentState);
	}
}
