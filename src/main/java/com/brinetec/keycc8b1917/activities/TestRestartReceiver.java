/*
 * Broadcast receiver bound to one TestActivity. Whatever broadcast arrives, it passes that
 * activity to the app state machine's finishWithResult.
 */
package com.brinetec.keycc8b1917.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TestRestartReceiver extends BroadcastReceiver {
	final TestActivity activity;
	TestRestartReceiver(TestActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.globalState.getStateMachine().finishWithResult(activity);
	}
}
