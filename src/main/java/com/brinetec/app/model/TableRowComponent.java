/*
 * Group rendered by EmptyControl; search still walks every child through GroupComponent.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.EmptyControl;

public class TableRowComponent extends GroupComponent {
	@Override
	public AbstractControl createView(Context context) {
		return new EmptyControl(context, this);
	}
}
