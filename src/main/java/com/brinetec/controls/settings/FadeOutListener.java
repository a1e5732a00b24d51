/*
 * When the popup's fade-out animation ends, hides the popup view and finishes its hosting
 * activity, which requires the popup's context to be an Activity.
 */
package com.brinetec.controls.settings;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

class FadeOutListener implements Animation.AnimationListener {
	final PopupCloseListener parent;

	FadeOutListener(PopupCloseListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		parent.popup.view.setVisibility(View.INVISIBLE);
		((Activity)parent.popup.context).finish();                    		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
}
