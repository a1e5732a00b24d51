package com.brinetec.controls.settings;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;

/** Retries playback as a playlist or raw URL when the media player fails. */
class AudioErrorListener implements MediaPlayer.OnErrorListener {

	final AudioControl owner;

	AudioErrorListener(AudioControl ownerParam) {
		owner = ownerParam;
	}

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
	 */
	@Override
	public boolean onError(MediaPlayer ignored, int what, int extra) {
		Log.e("BrineTec", "Audio error - end - what=" + what + " extra=" + extra);
		owner.resetView();
		owner.paused = false; // the failed player can only be loaded again
		if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
			Log.e("BrineTec", "AudioCT: Timeout in media player.");
		}
		// the playlist is fetched in the background, as AudioMimeTypeTask does
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean started = false;
				// A playlist retry only happens outside playlist mode and while startPending is
				// still set, which AudioMimeTypeTask clears for plain audio types.
				if (!owner.playlistMode && owner.startPending) {
					Log.v("Make me Droid", "Audio error - trying playlist");
					started = owner.startFromPlaylist();
				}
				// The raw URL is the last fallback, tried only if no playlist start succeeded and
				// rawUrlMode is not set.
				if (!started && !owner.rawUrlMode) {
					Log.v("Make me Droid", "Audio error - trying Raw URL");
					started = owner.startFromRawUrl();
				}
				return started;
			}

			@Override
			protected void onPostExecute(Boolean started) {
				// The view is reset a second time only when no fallback started.
				if (!started) {
					Log.v("Make me Droid", "Audio fatal error - end");
					owner.resetView();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Returning true marks the error as handled, so MediaPlayer does not also call the
		// completion listener.
		return true;
	}
}
