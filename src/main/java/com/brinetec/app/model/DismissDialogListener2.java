package com.brinetec.app.model;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
	
	final StateMachine owner;
	
	DismissDialogListener2(StateMachine owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
