package com.brinetec.controls.settings;

import android.content.Context;

import com.brinetec.app.model.Component;

/**
 * A row of a dynamic list: lays out its children as a vertical bar. The list item
 * given by setValue is the data source of its children; a click runs the row's action.
 */
public class DynamicListItemControl extends VerticalBarControl {

	/**
	 * Layout and clicks come wholly from VerticalBarControl.
	 */
	public DynamicListItemControl(final Context context, final Component model) {

		super(context, model);
	}
}
