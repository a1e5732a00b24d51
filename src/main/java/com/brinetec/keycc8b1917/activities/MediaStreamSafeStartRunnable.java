/*
 * Plays resolvedUrl. Any exception from setting the URI or starting playback is logged with
 * streamUrl and leads to the stream error display instead of propagating.
 */
package com.brinetec.keycc8b1917.activities;

import android.net.Uri;
import android.util.Log;

// Starts the stream address itself (fall-back mode)
class MediaStreamSafeStartRunnable implements Runnable {
	final MediaStreamActivity activity;

	MediaStreamSafeStartRunnable(MediaStreamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.videoView.setVideoURI(Uri.parse(activity.resolvedUrl));
			activity.videoView.start();
		} catch (Exception e) {
			Log.e("BrineTec", "Unable to play " + activity.streamUrl + ": " + e);
			activity.showStreamError();
		}
	}
}
