package com.brinetec.controls.settings;

import android.view.View;

import com.brinetec.controls.MMDRatingView;
import com.brinetec.controls.TouchDialog;

class SetScoreClickListener implements View.OnClickListener {
	
	final RatingPopupClickListener popupListener;
	final TouchDialog dialog;
	final MMDRatingView userRatingView;
	
	// constructor
	SetScoreClickListener(RatingPopupClickListener ratingpopupclicklistener, TouchDialog dialog, MMDRatingView userRatingView2) {

		this.popupListener = ratingpopupclicklistener;
		this.dialog = dialog;
		this.userRatingView = userRatingView2;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		
		// share the score to the server
		popupListener.ratingControl.submitScore(userRatingView.getRating());
	}
	

}
