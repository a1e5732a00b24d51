/*
 * Shows the owning audio control's progress bar while the media player reports buffering and hides
 * it when buffering ends; AudioPreparedListener installs it once the player is prepared.
 */
package com.brinetec.controls.settings;

import android.media.MediaPlayer;
import android.view.View;

class AudioInfoListener implements MediaPlayer.OnInfoListener {

	final AudioPreparedListener parent;

	AudioInfoListener(AudioPreparedListener parentParam) {
		parent = parentParam;
	}

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnInfoListener#onInfo(android.media.MediaPlayer, int, int)
	 */
	@Override
	public boolean onInfo(MediaPlayer player, int what, int extra) {
		System.err.println("onInfo what=" + what + " extra=" + extra);
		// Handle "Player is buffering"
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			parent.owner.progressBar.setVisibility(View.VISIBLE);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			parent.owner.progressBar.setVisibility(View.INVISIBLE);
		}
		// Returning false leaves the info event marked as not handled.
		return false;
	}
}
