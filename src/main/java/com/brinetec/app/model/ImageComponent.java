/*
 * Image model with a source string, a transition (none by default), a scale mode (fit inside by
 * default) and a clickable flag. A PictureControl displays it.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.PictureControl;

public class ImageComponent extends Component {
    public String source = "";
    public ImageTransition transition = ImageTransition.NONE;
    public ImageScaleMode scaleMode = ImageScaleMode.FIT_INSIDE;
    public boolean clickable = false;

	@Override
	public AbstractControl createView(Context context) {
		return new PictureControl(context, this);
	}

}
