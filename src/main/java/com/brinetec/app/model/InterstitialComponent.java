/*
 * Group rendered as a PopupControl; search inherits GroupComponent's in-order walk over the
 * children.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.PopupControl;

public class InterstitialComponent extends GroupComponent {
	@Override
	public AbstractControl createView(Context context) {
		return new PopupControl(context, this);
	}
}
