/*
 * Model for an audio element holding a source string, how to read it and the autoplay, loop and
 * controls flags. createView renders it as an AudioControl.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.AudioControl;

public class AudioComponent extends Component {
	public String url = "";
	public AudioSourceType sourceType = AudioSourceType.AUDIO_SOURCE_URL;
	public boolean autoPlay = true;
	public boolean loop = true;
	public boolean showControls = false;
	@Override
	public AbstractControl createView(Context context) {
		return new AudioControl(context, this);
	}
}
