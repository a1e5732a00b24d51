/*
 * Opens the action URL given at construction through the activity's openUrl, whichever dialog
 * button is pressed.
 */
package com.brinetec.keycc8b1917.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class NotificationLaunchDialogListener implements OnClickListener {
	final NotificationLaunchActivity activity;
	final String actionUrl;

	NotificationLaunchDialogListener(NotificationLaunchActivity activity, String actionUrl) {
		this.activity = activity;
		this.actionUrl = actionUrl;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openUrl(actionUrl);
	}
}
