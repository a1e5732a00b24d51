/*
 * Dialog click handler that cancels its dialog whichever button is pressed, so any cancel listener
 * on the dialog runs.
 */
package com.brinetec.app.model;

import android.content.DialogInterface;

class CancelAltDialogListener implements DialogInterface.OnClickListener {
	
	final StateMachine owner;
	
	CancelAltDialogListener(StateMachine owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
