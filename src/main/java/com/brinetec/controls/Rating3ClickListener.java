/*
 * Click handler that sets the given rating view's rating to 3.0 whenever its view is tapped.
 */
package com.brinetec.controls;

import android.view.View;

class Rating3ClickListener implements android.view.View.OnClickListener {
	final MMDRatingView ratingView;
	
	Rating3ClickListener(MMDRatingView ratingView) {
		this.ratingView = ratingView;
	}
	
	@Override
	public void onClick(View view) {
		ratingView.setRating(3.0);
	}
}
