/*
 * Dialog button handler with an empty onClick; it keeps a reference to the web view client.
 */
package com.brinetec.controls;

import android.content.DialogInterface;

class NoOpClickListener implements android.content.DialogInterface.OnClickListener {
	final MMDCompoundWebView.MMDWebViewClient client;
	
	NoOpClickListener(MMDCompoundWebView.MMDWebViewClient client) {
		this.client = client;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
