/*
 * Runs once the media player has prepared the stream. It keeps the player on the activity, hides
 * the loading bar and starts a new position polling task. It then starts playback or waits,
 * depending on playOnStart.
 */
package com.brinetec.keycc8b1917.activities;

import android.media.MediaPlayer;
import android.view.View;

import com.brinetec.keycc8b1917.R;

/**
 * Finishes the opening of the stream
 */
class MediaStreamPreparedListener implements MediaPlayer.OnPreparedListener {
	final MediaStreamActivity activity;

	MediaStreamPreparedListener(MediaStreamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		activity.mediaPlayer = mediaPlayer;
		activity.loadingBar.setVisibility(View.INVISIBLE);
		// Streams without a known duration cannot be seeked
		if (mediaPlayer.getDuration() <= 0)
			activity.seekBar.setEnabled(false);

		// Start polling
		activity.positionTask = new MediaStreamPositionTask(activity);
		activity.positionTask.execute();

		// The button shows pause256 when playback starts now, and play256 when it waits for the
		// user.
		activity.playPauseButton.setImageResource(activity.playOnStart ? R.drawable.pause256 : R.drawable.play256);
		if (activity.playOnStart)
			activity.videoView.start();
	}
}
