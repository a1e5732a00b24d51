/*
 * Dialog click handler that dismisses its dialog without cancelling it, so no cancel listener
 * runs, whatever the button.
 */
package com.brinetec.app.model;

import android.content.DialogInterface;

class DismissFifthDialogListener implements DialogInterface.OnClickListener {
	
	final StateMachine owner;
	
	DismissFifthDialogListener(StateMachine owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
