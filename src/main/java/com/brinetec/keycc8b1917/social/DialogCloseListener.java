/*
 * Click listener for the no-content dialog's Close button; a click dismisses that dialog.
 */
package com.brinetec.keycc8b1917.social;

import android.app.Dialog;
import android.view.View;

class DialogCloseListener implements View.OnClickListener {

	final ShareDialog shareDialog;
	final Dialog dialog;
	
	DialogCloseListener(ShareDialog shareDialog, Dialog dialog) {
		this.shareDialog = shareDialog;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();		
	}
	
}
