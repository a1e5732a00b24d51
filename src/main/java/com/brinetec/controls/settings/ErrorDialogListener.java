/*
 * Dialog button handler that cancels its dialog; SendCommentTask attaches it to the OK button of
 * its failure alert.
 */
package com.brinetec.controls.settings;

import android.content.DialogInterface;

class ErrorDialogListener implements DialogInterface.OnClickListener {
	final SendCommentTask task;
	
	ErrorDialogListener(SendCommentTask sendRequestTaskCloseDialogError) {
		this.task = sendRequestTaskCloseDialogError;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
