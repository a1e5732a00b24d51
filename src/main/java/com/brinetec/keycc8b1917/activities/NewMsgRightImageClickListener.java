/*
 * Click handler for the right image on the new-message screen: it asks the state machine to browse
 * to the target in the page's tooltip field, passing the page along.
 */
package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.brinetec.app.model.TextPage;

class NewMsgRightImageClickListener implements OnClickListener {
	final ContactTabNewMsgActivity activity;
	final TextPage message;

	NewMsgRightImageClickListener(ContactTabNewMsgActivity activity, TextPage message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
        activity.globalState.getStateMachine().browse(activity, message.tooltip, null, null, message);
	}
}
