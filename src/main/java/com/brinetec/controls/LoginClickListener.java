/*
 * Dialog button handler for an HTTP authentication prompt: it reads the login and password fields
 * from the dialog's layout and passes them to the HttpAuthHandler, so the request proceeds with
 * those credentials.
 */
package com.brinetec.controls;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

import com.brinetec.keycc8b1917.R;

class LoginClickListener implements DialogInterface.OnClickListener {

	final MMDCompoundWebView.MMDWebViewClient client;
	final View dialogView;
	final HttpAuthHandler httpAuthHandler;
	
	LoginClickListener(MMDCompoundWebView.MMDWebViewClient client, View dialogView, HttpAuthHandler httpAuthHandler) {
		this.client = client;
		this.dialogView = dialogView;
		this.httpAuthHandler = httpAuthHandler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Click button: handle user input
    	EditText loginField = (EditText) dialogView.findViewById(R.id.login);
    	EditText passwordField = (EditText) dialogView.findViewById(R.id.password);
    	// Empty fields are sent as empty strings.
    	httpAuthHandler.proceed(loginField.getText().toString(),
    			passwordField.getText().toString());
	}
	
}
