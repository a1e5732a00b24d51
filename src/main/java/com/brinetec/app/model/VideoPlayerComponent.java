/*
 * Video model with a url, a source type that defaults to URL, and a poster string, shown by a
 * VideoControl. search is not overridden.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.VideoControl;

public class VideoPlayerComponent extends Component {
	public String url = "";
	public VideoSource sourceType = VideoSource.VIDEO_SOURCE_URL;
	public String poster = "";

	@Override
	public AbstractControl createView(Context context) {
		return new VideoControl(context, this);
	}
}
