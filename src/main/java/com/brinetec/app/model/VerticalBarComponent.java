/*
 * Group rendered by VerticalBarControl; search walks the children in order through GroupComponent.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.VerticalBarControl;

public class VerticalBarComponent extends GroupComponent {
	@Override
	public AbstractControl createView(Context context) {
		return new VerticalBarControl(context, this);
	}
}
