/*
 * Click handler that toggles playback on its AudioControl on every tap, without any focus check.
 */
package com.brinetec.controls.settings;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {

	final AudioControl audioControl;
	
	//constructor
	PlayPauseClickListener(AudioControl audioControl) {
		this.audioControl = audioControl;
	}

	// overrides
	@Override
	public void onClick(View view) {
		audioControl.togglePlayback();
	}
}
