/*
 * Closes the wrong-login alert raised by LoginTask when OK is pressed, doing nothing else.
 */
package com.brinetec.app.model;

import android.content.DialogInterface;

class LoginInvalidListener implements DialogInterface.OnClickListener {

	final LoginTask task;
	
	LoginInvalidListener(LoginTask task) {
		this.task = task;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
    	dialog.cancel();
    }
  }
