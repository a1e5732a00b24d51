/*
 * Cancels the dialog on any button click; used by the invalid-fields alert.
 */
package com.brinetec.app.model;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
