package com.brinetec.controls.settings;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.brinetec.app.R;

class PopupCloseListener implements View.OnClickListener {
	final PopupControl popup;
	final FrameLayout v2;
	

	PopupCloseListener(PopupControl popup, FrameLayout v2) {
		this.popup = popup;
		this.v2 = v2;
	}

	@Override
	public void onClick(View v) {
		System.out.println("click");
		Animation animation = AnimationUtils.loadAnimation(popup.context, R.anim.fadeout);
		animation.setAnimationListener(new FadeOutListener(this));
		v2.startAnimation(animation);				
	}
}
