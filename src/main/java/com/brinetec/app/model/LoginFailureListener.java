/*
 * Closes the login-failure alert raised by LoginTask when OK is pressed, with no further action.
 */
package com.brinetec.app.model;

import android.content.DialogInterface;

class LoginFailureListener implements DialogInterface.OnClickListener {

	final LoginTask task;
	
	LoginFailureListener(LoginTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
