/*
 * Group rendered by DynamicListItemControl. Its search still walks the children in order through
 * GroupComponent.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.DynamicListItemControl;

public class DynamicListItemComponent extends GroupComponent {
	@Override
	public AbstractControl createView(Context context) {
		return new DynamicListItemControl(context, this);
	}
}
