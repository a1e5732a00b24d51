/*
 * Closes the wrong-login alert raised by ExternalLoginTask when its OK button is pressed; nothing
 * else happens on that click.
 */
package com.brinetec.app.model;

import android.content.DialogInterface;

class ExternalLoginErrorListener implements DialogInterface.OnClickListener {

	final ExternalLoginTask task;
	
	ExternalLoginErrorListener(ExternalLoginTask task) {
		this.task = task;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
    	dialog.cancel();
    }
  }
