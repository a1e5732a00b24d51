/*
 * Builds a black LinearLayout that holds the first child control of the group, stretched to fill
 * the layout with the child's inner insets as margins. The child builds its own view into this
 * layout before that view is added, and the container's outer insets then become the layout's
 * padding.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinetec.app.model.Component;
import com.brinetec.app.model.GroupComponent;
import com.brinetec.app.model.ScreenLayoutUtils;

/**
 * 
 * LinearContainer
 *
 */
public class LinearContainerControl extends GroupControl {

	// regions
	protected GroupComponent groupModel;

	// constructor
	public LinearContainerControl(Context ctx, Component model) {
		super(ctx, model);
		this.groupModel = (GroupComponent)model;
	}

	// overrides
	@Override
	public void createView(ViewGroup parentView, Bundle savedInstanceState) {
		
		view = new LinearLayout(context);
		view.setBackgroundColor(Color.parseColor("#000000"));
		
		// Only the first child gets a view; any further children of the model are not laid out
		// here.
		if (groupModel.children.size() > 0) {
			children.get(0).createView((ViewGroup)view, savedInstanceState);
			View childView = children.get(0).getView();
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT); 
			// The child's inner insets become margins, in dp, on the child's layout params,
			// measured against the container view.
			ScreenLayoutUtils.setMarginDp(layoutParams, view, 
					children.get(0).model.innerInsets.left, children.get(0).model.innerInsets.top,
					children.get(0).model.innerInsets.right, children.get(0).model.innerInsets.bottom);
			childView.setLayoutParams(layoutParams);
			((LinearLayout)view).addView(childView);
		}
		
		ScreenLayoutUtils.setPaddingDp(view, 
				model.outerInsets.left, model.outerInsets.top, 
				1, model.outerInsets.bottom);		
	}



}
