package com.brinetec.controls.settings;

import android.os.AsyncTask;
import android.widget.TextView;

import com.brinetec.keycc8b1917.R;

import java.text.DecimalFormat;

/**
 * Polls the player every 200 ms and updates the position text and the seek bar on the UI thread.
 */
class AudioProgressTask extends AsyncTask<Void, Integer, Void> {

	final AudioControl owner;

	TextView positionText;

	AudioProgressTask(AudioControl ownerParam) {
		owner = ownerParam;
		positionText = (TextView)ownerParam.view.findViewById(R.id.audiopositiontext);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Void doInBackground(Void... params) {
		// Poll the playback position every 200 ms until the control is stopped or the playback ends
		try {
			while (true) {
				// The loop ends when the control is stopped or the task is cancelled; an
				// interrupted sleep also ends it.
				if (owner.stopped || isCancelled()) {
					break;
				}
				publishProgress(1);
				Thread.sleep(200);
			}
		} catch (InterruptedException e) {}
		return null;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		// A null or non-playing player leaves the display as it was.
		if (owner.player == null || !owner.player.isPlaying()) {
			return;
		}

		// Update the position text and the seek bar
		int position = owner.player.getCurrentPosition();
		int dur = -1;
		if (owner.readyFlag) {
			dur = owner.player.getDuration();
		}
		DecimalFormat ts = new DecimalFormat("00");
		// Example: position 125000 ms gives 2 min and 5 s, shown as 2:05.
		int min = position / 1000 / 60, secs = (position / 1000) % 60;
		positionText.setText(min + ":" + ts.format(secs));
		if (dur != -1 && dur != 0) {
			// Percent of the duration, e.g. 30000 of 120000 ms gives 25; position * 100 stays
			// within int below 21474837 ms, about 6 hours.
			owner.seekBar.setProgress(position * 100 / dur);
		}
	}
}
