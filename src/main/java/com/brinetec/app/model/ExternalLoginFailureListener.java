/*
 * Closes the login-failure alert from ExternalLoginTask when OK is pressed, taking no other
 * action.
 */
package com.brinetec.app.model;

import android.content.DialogInterface;

class ExternalLoginFailureListener implements DialogInterface.OnClickListener {

	final ExternalLoginTask task;
	
	ExternalLoginFailureListener(ExternalLoginTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
