/*
 * OK handler for the send-failure alert: it dismisses the dialog, then finishes the compose
 * activity held by the send task.
 */
package com.brinetec.keycc8b1917.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class ErrorDialogListener implements OnClickListener {
	final SendMessageTask task;

	ErrorDialogListener(SendMessageTask task) {
		this.task = task;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		task.activity.finish();
    }
}
