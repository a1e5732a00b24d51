/*
 * Cancels the pending JavaScript confirm result either when the dialog's cancel button is pressed
 * or when the dialog itself is cancelled.
 */
package com.brinetec.controls;

import android.content.DialogInterface;
import android.webkit.JsResult;

class CancelClickListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	final CustomChromeClient chromeClient;
	final JsResult result;
	
	CancelClickListener(CustomChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		result.cancel();
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		result.cancel();
	}
}
