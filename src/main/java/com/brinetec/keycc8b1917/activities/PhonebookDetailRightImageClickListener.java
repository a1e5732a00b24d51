/*
 * Click handler for the contact detail screen's right image. It asks the app's state machine to
 * browse to currentState.separator, passing no text resolver.
 */
package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.view.View.OnClickListener;

class PhonebookDetailRightImageClickListener implements OnClickListener {
	final PhonebookDetailActivity activity;

	PhonebookDetailRightImageClickListener(PhonebookDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.globalState.getStateMachine().browse(activity, activity.currentState.separator, activity, null, activity.currentState);
	}
}
