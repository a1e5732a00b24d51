/*
 * A group control whose createView builds nothing: it neither assigns a view nor creates its
 * children's views.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.brinetec.app.model.Component;

public class EmptyControl extends GroupControl {

	public EmptyControl(final Context context, final Component model) {
	
		super(context, model);
	}
	
	@Override
	public void createView(ViewGroup layoutView, Bundle outState) {
		//nothing to do
	}
}
