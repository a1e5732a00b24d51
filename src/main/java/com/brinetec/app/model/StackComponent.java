/*
 * Group rendered by FrameControl; search walks the children through GroupComponent.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.FrameControl;

public class StackComponent extends GroupComponent {
	@Override
	public AbstractControl createView(Context context) {
		return new FrameControl(context, this);
	}
}
