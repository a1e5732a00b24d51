/*
 * Click handler that sets the given rating view's rating to 2.0 whenever its view is tapped.
 */
package com.brinetec.controls;

import android.view.View;

class Rating2ClickListener implements android.view.View.OnClickListener {
	final MMDRatingView ratingView;
	
	Rating2ClickListener(MMDRatingView ratingView) {
		this.ratingView = ratingView;
	}
	
	@Override
	public void onClick(View view) {
		ratingView.setRating(2.0);
	}
}
