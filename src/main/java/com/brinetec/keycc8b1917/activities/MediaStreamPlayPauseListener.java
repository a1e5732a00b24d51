/*
 * Toggles playback on each tap and sets the icon to the action the next tap will perform.
 */
package com.brinetec.keycc8b1917.activities;

import android.view.View;

import com.brinetec.keycc8b1917.R;

class MediaStreamPlayPauseListener implements View.OnClickListener {
	final MediaStreamActivity activity;

	MediaStreamPlayPauseListener(MediaStreamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.videoView.isPlaying()) {
			activity.videoView.pause();
			activity.playPauseButton.setImageResource(R.drawable.play256);
		} else {
			activity.videoView.start();
			activity.playPauseButton.setImageResource(R.drawable.pause256);
		}
	}
}
