/*
 * When playback ends, puts the play icon back, resets the seek bar to zero, and stops the position
 * polling task.
 */
package com.brinetec.keycc8b1917.activities;

import android.media.MediaPlayer;

import com.brinetec.keycc8b1917.R;

/** Resets the play button and the seek bar when playback ends */
class MediaStreamCompletionListener implements MediaPlayer.OnCompletionListener {
	final MediaStreamActivity activity;

	MediaStreamCompletionListener(MediaStreamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer ignored) {
		activity.playPauseButton.setImageResource(R.drawable.play256);
		activity.seekBar.setProgress(0);
		// The task may never have started. cancel(true) interrupts its 200 ms sleep so the polling
		// loop ends.
		if (activity.positionTask != null) {
			activity.positionTask.cancel(true);
			activity.positionTask = null;
		}
	}
}
