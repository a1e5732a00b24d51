package com.brinetec.controls.settings;

import android.content.DialogInterface;

/**
 * Dialog button handler that cancels its dialog; SendCommentTask attaches it to the OK button of
 * the comment-sent confirmation.
 */
class SentDialogListener implements DialogInterface.OnClickListener {
	final SendCommentTask task;
	
	SentDialogListener(SendCommentTask sendRequestTaskCloseDialogSuccess) {
		this.task = sendRequestTaskCloseDialogSuccess;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
