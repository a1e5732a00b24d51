/*
 * Click handler that dismisses the dialog it was built with as soon as an attached view is
 * clicked.
 */
package com.brinetec.controls.settings;

import android.view.View;

import com.brinetec.controls.TouchDialog;

class DismissClickListener implements View.OnClickListener {

	final TouchDialog dialog;
    final CommentsClickListener panel;
	
	DismissClickListener(CommentsClickListener panel, TouchDialog dialog) {
		this.panel = panel;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
