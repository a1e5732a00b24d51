/*
 * Handles the set button of the rating popup: it closes the dialog and submits the rating read
 * from the user stars to the RatingControl, reached through the popup listener.
 */
package com.brinetec.controls.settings;

import android.view.View;

import com.brinetec.controls.MMDRatingView;
import com.brinetec.controls.TouchDialog;

class SetScoreClickListener implements View.OnClickListener {
	
	final RatingPopupClickListener popupListener;
	final TouchDialog dialog;
	final MMDRatingView userRatingView;
	
	// constructor
	SetScoreClickListener(RatingPopupClickListener popupListener, TouchDialog dialog, MMDRatingView userRatingView) {

		this.popupListener = popupListener;
		this.dialog = dialog;
		this.userRatingView = userRatingView;
	}

	@Override
	public void onClick(View view) {
		// submitScore stores the score in the control and starts RatingSendTask, so the request is
		// sent after the dialog has closed.
		dialog.dismiss();
		
		// share the score to the server
		popupListener.ratingControl.submitScore(userRatingView.getRating());
	}
	

}
