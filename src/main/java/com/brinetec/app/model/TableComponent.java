/*
 * Group component whose view is a TableControl built over this component, so the table control
 * renders it.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.TableControl;

public class TableComponent extends GroupComponent {
	@Override
	public AbstractControl createView(Context context) {
		return new TableControl(context, this);
	}
}
