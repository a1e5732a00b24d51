package com.brinetec.app.model;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {
	
	final StateMachine owner;
	
	CancelDialogListener2(StateMachine owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
