/*
 * Dialog click handler that leaves the dialog and the app state untouched, whichever button or
 * item is chosen.
 */
package com.brinetec.app.model;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
	
	final StateMachine owner;
	
	EmptyClickListener(StateMachine owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing
	}

}
