/*
 * On a tap of the popup's close button, starts the fade-out animation on the popup's centred
 * frame. A FadeOutListener then hides the popup and finishes the activity when the animation ends.
 * The frame holds both the panel and the button, so both fade together.
 */
package com.brinetec.controls.settings;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.brinetec.app.R;

class PopupCloseListener implements View.OnClickListener {
	/**
	 * Read by FadeOutListener to reach the popup's view and context.
	 */
	final PopupControl popup;
	final FrameLayout frame;
	

	PopupCloseListener(PopupControl popup, FrameLayout frame) {
		this.popup = popup;
		this.frame = frame;
	}

	@Override
	public void onClick(View v) {
		System.out.println("click");
		// The fade-out animation is loaded from the popup's context at each tap.
		Animation animation = AnimationUtils.loadAnimation(popup.context, R.anim.fadeout);
		animation.setAnimationListener(new FadeOutListener(this));
		frame.startAnimation(animation);				
	}
}
