/*
 * Runs the contact thread's hint as an action through the state machine when the left image is
 * tapped.
 */
package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.TextPage;

class ContactLeftImageClickListener implements OnClickListener {
	final ContactActivity activity;
	final GlobalState globalState;
	final TextPage thread;

	ContactLeftImageClickListener(ContactActivity activity, GlobalState globalState, TextPage thread) {
		this.activity = activity;
		this.globalState = globalState;
		this.thread = thread;
	}

	@Override
	public void onClick(View v) {
		// The activity is both the context and the provider for browse, and the thread goes with
		// the action.
		globalState.getStateMachine().browse(activity, thread.hint, activity, null, thread);
	}
}
