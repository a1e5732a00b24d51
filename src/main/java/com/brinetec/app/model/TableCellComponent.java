/*
 * Group rendered by FirstChildControl; search walks the children in order through GroupComponent.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.FirstChildControl;

public class TableCellComponent extends GroupComponent {
	@Override
	public AbstractControl createView(Context context) {
		return new FirstChildControl(context, this);
	}
}
