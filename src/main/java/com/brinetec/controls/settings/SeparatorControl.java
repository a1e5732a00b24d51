/*
 * Builds a separator line as an MMDSeparator, colored with the model's text color and padded by
 * the model's outer insets.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.brinetec.controls.MMDSeparator;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.SeparatorComponent;

/**
 * 
 * Separator
 *
 */
public class SeparatorControl extends AbstractControl {

	// regions
	protected final SeparatorComponent separatorModel;	
	protected MMDSeparator separatorView;

	// constructor
	public SeparatorControl(Context ctx, Component model) {
		super(ctx, model);
		this.separatorModel = (SeparatorComponent)model;
	}

	// overrides
	@Override
	public void createView(ViewGroup parentView, Bundle savedInstanceState) {

		view = new MMDSeparator(context);
		separatorView = (MMDSeparator)view;
		separatorView.setControl(this);

		// The line takes the model's textColor with a fixed second argument of 100, rather than
		// the border color and width that other controls pass.
		separatorView.setBackgroundColor(model.textColor, 100);
		
		ScreenLayoutUtils.setPaddingDp(view, 
				model.outerInsets.left, model.outerInsets.top, 
				model.outerInsets.right, model.outerInsets.bottom);
	}

}
