/*
 * Group rendered by PushNewsControl; search checks the children in order through GroupComponent.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.PushNewsControl;

public class PushNewsComponent extends GroupComponent {
	@Override
	public AbstractControl createView(Context context) {
		return new PushNewsControl(context, this);
	}
}
