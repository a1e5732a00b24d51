/*
 * The first playback error switches to the fallback URL, and an error while already on the
 * fallback shows the error message.
 */
package com.brinetec.keycc8b1917.activities;

import android.media.MediaPlayer;
import android.util.Log;

/** Retries with the stream address itself, then shows the error */
class MediaStreamErrorListener implements MediaPlayer.OnErrorListener {
	final MediaStreamActivity activity;

	MediaStreamErrorListener(MediaStreamActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onError(MediaPlayer ignored, int what, int extra) {
		Log.e("BrineTec", "Stream error - what=" + what + " extra=" + extra);
		if (!activity.usingFallbackUrl)
			activity.useFallbackUrl();
		else
			activity.showStreamError();
		// Returning true marks the error as handled, so MediaPlayer does not also call its
		// completion listener.
		return true;
	}
}
