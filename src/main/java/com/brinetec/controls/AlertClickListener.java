/*
 * Confirms the pending JavaScript alert result when the dialog's button is pressed, so the page's
 * script continues past the alert.
 */
package com.brinetec.controls;

import android.content.DialogInterface;
import android.webkit.JsResult;

class AlertClickListener implements DialogInterface.OnClickListener {
	final CustomChromeClient chromeClient;
	final JsResult result;
	
	AlertClickListener(CustomChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		result.confirm();
	}
}
