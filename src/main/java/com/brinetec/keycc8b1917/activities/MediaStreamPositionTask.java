/*
 * Polls in the background and sets the seek bar on the UI thread. doInBackground publishes a tick
 * every 200 ms until it is cancelled or the activity is destroyed, and onProgressUpdate turns the
 * playback position into a 0..100 percentage.
 */
package com.brinetec.keycc8b1917.activities;

import android.os.AsyncTask;

class MediaStreamPositionTask extends AsyncTask<Void, Integer, Void> {
	final MediaStreamActivity activity;

	MediaStreamPositionTask(MediaStreamActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Poll the playback position every 200 ms until cancelled or destroyed
		try {
			while (!isCancelled() && !activity.destroyed) {
				publishProgress(1);
				Thread.sleep(200);
			}
		} catch (InterruptedException e) {}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (activity.destroyed || !activity.videoView.isPlaying())
			return;
		int position = activity.videoView.getCurrentPosition();
		int dur = activity.videoView.getDuration();
		// The duration is not positive while it is still unknown, and this check also avoids
		// dividing by zero. Position 30000 of 120000 gives 25.
		if (dur > 0)
			activity.seekBar.setProgress(position * 100 / dur);
	}
}
