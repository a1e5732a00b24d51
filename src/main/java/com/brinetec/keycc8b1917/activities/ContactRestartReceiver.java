/*
 * Broadcast receiver that, on any intent, loads the app state and asks its state machine to finish
 * the contact activity with a result.
 */
package com.brinetec.keycc8b1917.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.GlobalState;

class ContactRestartReceiver extends BroadcastReceiver {
	final ContactActivity activity;

	ContactRestartReceiver(ContactActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(activity == null)
			return;
		// A null state means the app state could not be set up, and the broadcast is then ignored.
		GlobalState state = AppUtils.initAppState(activity);
		if(state != null) {
			state.getStateMachine().finishWithResult(activity);
		}
	}
	
}
