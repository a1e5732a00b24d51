/*
 * Broadcast receiver bound to one SelectItemActivity. On any broadcast it passes that activity to
 * the app state machine's finishWithResult.
 */
package com.brinetec.keycc8b1917.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SelectItemRestartReceiver extends BroadcastReceiver {
	final SelectItemActivity activity;
	SelectItemRestartReceiver(SelectItemActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.globalState.getStateMachine().finishWithResult(activity);
	}
}
