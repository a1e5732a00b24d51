/*
 * Click handler that shows the fourth profile picture in the given image view and sets the
 * configuration activity's messagingAvatar to 4, so the preview and the stored number change
 * together.
 */
package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.widget.ImageView;

import com.brinetec.keycc8b1917.R;

class ProfilePic4ClickListener implements View.OnClickListener {
	final ContactUserConfigActivity activity;
	final ImageView imageView;
	ProfilePic4ClickListener(ContactUserConfigActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}
	@Override
	public void onClick(View v) {
		imageView.setImageResource(R.drawable.profilepic4);
		activity.messagingAvatar = 4;
	}
}
