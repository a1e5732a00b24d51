/*
 * Group rendered by HorizontalBarControl; search walks the children in order through
 * GroupComponent.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.HorizontalBarControl;

public class HorizontalBarComponent extends GroupComponent {
	@Override
	public AbstractControl createView(Context context) {
		return new HorizontalBarControl(context, this);
	}
}
