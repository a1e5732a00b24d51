package com.brinetec.controls.settings;

import android.os.AsyncTask;
import android.util.Log;

import com.brinetec.app.model.AppUtils;

import org.json.JSONObject;

// Looks up the MIME type of the audio source in the background and starts
// playback either from a playlist or from the raw URL.
class AudioMimeTypeTask extends AsyncTask<Void, String, Void> {

	final AudioControl owner;
	JSONObject lastResult;

	public AudioMimeTypeTask(AudioControl ownerParam) {
		owner = ownerParam;
		lastResult = null;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
	 */
	@Override
	protected void onProgressUpdate(String... values) {
		if (values[0].equals("done")) {
		}
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Void doInBackground(Void... params) {
		System.err.println("before get mime");

		String mime = AppUtils.getMimeType(owner.sourceUrl);

		Log.i("BrineTec", "Audio start");
		// startPending stays true unless the MIME type names audio, which lets AudioErrorListener
		// retry as a playlist.
		owner.startPending = true;

		boolean started = false;
		// The URL extension is only checked when a MIME type was found; a null MIME type goes
		// straight to the raw URL.
		if (mime != null) {
			Log.d("BrineTec", "MIME TYPE: " + mime);
			// Playlist types (.pls, .m3u, .asx) are started from the playlist
			if ((mime.contains("pls") || mime.contains("m3u") || mime.contains("asx")
					|| mime.contains("url")
					|| owner.sourceUrl.contains(".pls") || owner.sourceUrl.contains(".m3u")
					|| owner.sourceUrl.contains(".asx"))) {
				started = owner.startFromPlaylist();
			}
			// Plain audio is not retried as a playlist on error
			if (mime.contains("audio")) {
				owner.startPending = false;
			}
		}
		// The raw URL is used whenever the playlist was not tried or did not start; its result is
		// not checked here.
		if (!started) {
			owner.startFromRawUrl();
		}

		publishProgress("done");
		return null;
	}
}
