package com.brinetec.keycc8b1917.activities;

import android.net.Uri;

// Starts the stream address found in the playlist
class MediaStreamStartRunnable implements Runnable {
	final MediaStreamActivity activity;

	MediaStreamStartRunnable(MediaStreamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.videoView.setVideoURI(Uri.parse(activity.resolvedUrl));
		activity.videoView.start();
	}
}
