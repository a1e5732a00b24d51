/*
 * Dialog click handler that cancels its dialog whichever button is pressed, so any cancel listener
 * on the dialog runs.
 */
package com.brinetec.app.model;

import android.content.DialogInterface;

class LoginControlsMissingListener implements DialogInterface.OnClickListener {
	
	final StateMachine owner;
	
	LoginControlsMissingListener(StateMachine owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
