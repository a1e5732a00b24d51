/*
 * Runs once the media player has prepared its source: stores the player on the owning
 * AudioControl, attaches the buffering listener, hides the spinner and disables seeking when the
 * length is unknown. It then starts the AudioProgressTask that polls the position every 200 ms,
 * and finally starts playback.
 */
package com.brinetec.controls.settings;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.brinetec.keycc8b1917.R;

/** 
 * This is the class that finishes the media player opening
 */
class AudioPreparedListener implements MediaPlayer.OnPreparedListener {

	final AudioControl owner;
	TextView preparedTextView;

	AudioPreparedListener(AudioControl ownerParam) {
		owner = ownerParam;
		this.preparedTextView = (TextView)ownerParam.view.findViewById(R.id.audiopositiontext);
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		System.out.println("Prepared");
		// Init media player
		owner.player = mediaPlayer;
		owner.paused = true;
		owner.player.getVideoHeight();
		owner.player.getVideoWidth();
		mediaPlayer.setLooping(false);
		mediaPlayer.setOnInfoListener(new AudioInfoListener(this));
		owner.progressBar.setVisibility(View.INVISIBLE);
		System.out.println("mediaPlayer.getDuration() = " + owner.player.getDuration());
		// Streams without a known duration cannot be seeked
		if (owner.player.getDuration() == -1 || owner.player.getDuration() == 0) {
			owner.readyFlag = false;
			owner.seekBar.setEnabled(false);
		}
		owner.loading = false;

		// Start polling
		owner.remoteTask = new AudioProgressTask(owner);
		owner.remoteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		System.out.println("Starting playback");
		owner.player.start();
	}
}
