/*
 * Click handler that sets the given rating view's rating to 4.0 whenever its view is tapped.
 */
package com.brinetec.controls;

import android.view.View;

class Rating4ClickListener implements android.view.View.OnClickListener {
	final MMDRatingView ratingView;
	
	Rating4ClickListener(MMDRatingView ratingView) {
		this.ratingView = ratingView;
	}
	
	@Override
	public void onClick(View view) {
		ratingView.setRating(4.0);
	}
}
