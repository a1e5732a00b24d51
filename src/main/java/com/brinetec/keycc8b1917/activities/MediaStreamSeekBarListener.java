/*
 * Turns a user drag of the seek bar into a seek to that percentage of the duration.
 */
package com.brinetec.keycc8b1917.activities;

import android.widget.SeekBar;

class MediaStreamSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final MediaStreamActivity activity;

	MediaStreamSeekBarListener(MediaStreamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
		// The position task calls setProgress with fromTouch false, so its updates never seek
		// back. For example, progress 25 of duration 120000 seeks to 30000.
		if (fromTouch) {
			int duration = activity.videoView.getDuration();
			if (duration > 0)
				activity.videoView.seekTo(progress * duration / 100);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
}
