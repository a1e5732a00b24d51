package com.brinetec.keycc8b1917.activities;

import android.os.AsyncTask;
import android.util.Log;

import com.brinetec.app.model.AppUtils;

// Looks up the MIME type of the stream in the background and starts
// playback either from a playlist or from the raw URL.
class MediaStreamMimeTypeTask extends AsyncTask<Void, Void, Void> {
	final MediaStreamActivity activity;

	MediaStreamMimeTypeTask(MediaStreamActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// mime may be null; the playlist test below still checks the address alone in that case.
		String mime = AppUtils.getMimeType(activity.streamUrl);
		boolean started = false;
		if (mime != null)
			Log.d("BrineTec", "MIME TYPE: " + mime);
		// Playlist types (.pls, .m3u, .asx) are started from the playlist, known by its address when its type is not
		if (mime != null && (mime.contains("pls") || mime.contains("m3u") || mime.contains("asx")
				|| mime.contains("url"))
				|| activity.streamUrl.contains(".pls") || activity.streamUrl.contains(".m3u")
				|| activity.streamUrl.contains(".asx")) {
			// The address checks sit outside the mime test, so they apply even with no MIME type.
			// Being substring tests, they also match ".m3u8".
			started = activity.fetchStream();
		}
		// Also taken when fetchStream fails on a playlist, so the stream always gets one URL to
		// try.
		if (!started)
			activity.useFallbackUrl();
		return null;
	}
}
