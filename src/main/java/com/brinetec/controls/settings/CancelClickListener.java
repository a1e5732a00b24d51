/*
 * Click handler for the rating popup's cancel button. It only dismisses the dialog, so no score is
 * submitted and the control's user score stays as it was.
 */
package com.brinetec.controls.settings;

import android.view.View;

import com.brinetec.controls.TouchDialog;

class CancelClickListener implements View.OnClickListener {

	final RatingPopupClickListener popupListener;
	final TouchDialog dialog;
	
	// constructor
	CancelClickListener(RatingPopupClickListener popupListener, TouchDialog dialog) {

		this.popupListener = popupListener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
	

}
