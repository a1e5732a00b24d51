package com.brinetec.controls.settings;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

	final AudioControl audioControl;
	
	//constructor
	ReloadClickListener(AudioControl audioControl) {
		this.audioControl = audioControl;
	}

	// overrides
	@Override
	public void onClick(View view) {
		audioControl.togglePlayback();
	}
}
