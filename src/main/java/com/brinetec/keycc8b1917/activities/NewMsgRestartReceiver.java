/*
 * On any broadcast, asks the state machine to finish the compose activity with a result, using
 * that activity's own globalState instead of reinitialising it.
 */
package com.brinetec.keycc8b1917.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NewMsgRestartReceiver extends BroadcastReceiver {
	final ContactTabNewMsgActivity activity;

	NewMsgRestartReceiver(ContactTabNewMsgActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.globalState.getStateMachine().finishWithResult(activity);
	}
	
}
