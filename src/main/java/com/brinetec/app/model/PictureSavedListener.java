/*
 * Dialog click handler that dismisses its dialog without cancelling it, whatever the button.
 */
package com.brinetec.app.model;

import android.content.DialogInterface;

class PictureSavedListener implements DialogInterface.OnClickListener {
	
	final StateMachine owner;
	
	PictureSavedListener(StateMachine owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
