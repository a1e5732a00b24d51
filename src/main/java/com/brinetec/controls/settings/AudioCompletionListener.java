/*
 * When playback finishes, frees the owning AudioControl's player, stops its progress polling and
 * calls initPlayer so the control can be played again, then shows the play icon and hides the
 * buffering spinner.
 */
package com.brinetec.controls.settings;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.brinetec.keycc8b1917.R;

/** Releases the player and resets the audio control when playback ends. */
class AudioCompletionListener implements MediaPlayer.OnCompletionListener {

	final AudioControl owner;

	AudioCompletionListener(AudioControl ownerParam) {
		owner = ownerParam;
	}

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
	 */
	@Override
	public void onCompletion(MediaPlayer ignored) {
		Log.d("BrineTec", "AudioCT completion. Releasing media player");
		owner.player.release();
		owner.player = null;
		owner.paused = false;
		// remoteTask is the position-polling task; cancel(false) does not interrupt it but lets
		// its loop see isCancelled and exit.
		if (owner.remoteTask != null) {
			owner.remoteTask.cancel(false);
			owner.remoteTask = null;
		}
		owner.initPlayer();
		owner.playPauseButton.setImageResource(R.drawable.play256);
		owner.progressBar.setVisibility(View.INVISIBLE);
	}
}
