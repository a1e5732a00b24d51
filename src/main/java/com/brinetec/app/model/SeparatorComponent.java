/*
 * Component with no fields of its own, rendered by SeparatorControl, with no search.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.SeparatorControl;

public class SeparatorComponent extends Component {
	@Override
	public AbstractControl createView(Context context) {
		return new SeparatorControl(context, this);
	}
}
