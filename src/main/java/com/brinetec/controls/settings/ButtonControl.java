/*
 * Inflates the button layout, shows the component's link text on it and, when the component has a
 * tag, makes it clickable through ButtonClickListener; the component's outer insets become the
 * view's padding in dp.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brinetec.keycc8b1917.R;
import com.brinetec.controls.MMDButton;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.ButtonComponent;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.TouchTarget;

/**
 * The class for the button Control. Creates the button view and executes the
 * predefined action when the button is clicked. 
 */
public class ButtonControl extends AbstractControl {

	public ButtonControl(Context ctx, Component component) {
		super(ctx, component);
	}

	@Override
	public void createView(ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.ctbutton, container, false);
		// The model is cast to ButtonComponent, so this control must be built from one or the cast
		// throws ClassCastException.
		ButtonComponent linkComp = (ButtonComponent)this.model;
		MMDButton mainLayout = (MMDButton)view;
		mainLayout.setControl(this);
		mainLayout.setText(linkComp.link);
		// An empty tag leaves the button without a click listener and not marked as showing
		// something.
		if (!this.model.tag.equals("")) {
			this.view.setOnClickListener(new ButtonClickListener(this));
			((TouchTarget)this.view).setWantsToShowSomething(true);
		}
		ScreenLayoutUtils.setPaddingDp(this.view, model.outerInsets.left, model.outerInsets.top,
				model.outerInsets.right, model.outerInsets.bottom);
	}
}
