/*
 * Group rendered by LinearContainerControl; search walks the children in order through
 * GroupComponent.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.LinearContainerControl;

public class SlideMenuComponent extends GroupComponent {
	@Override
	public AbstractControl createView(Context context) {
		return new LinearContainerControl(context, this);
	}
}
