package com.brinetec.keycc8b1917.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessageRefreshReceiver extends BroadcastReceiver {
	final ContactTabNewMsgActivity activity;

	MessageRefreshReceiver(ContactTabNewMsgActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context arg0, Intent arg1) {
		activity.globalState.getAppConfig().finishWithResult(activity);
	}
	
}
