/*
 * Broadcast receiver bound to one InterstitialActivity. Whatever broadcast arrives, it passes that
 * activity to the app state machine's finishWithResult.
 */
package com.brinetec.keycc8b1917.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class InterstitialReceiver extends BroadcastReceiver {
	final InterstitialActivity activity;
	InterstitialReceiver(InterstitialActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.globalState.getStateMachine().finishWithResult(activity);
	}
}
