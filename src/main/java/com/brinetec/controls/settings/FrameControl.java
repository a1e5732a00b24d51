/*
 * Builds an MMDFrameLayout for a StackComponent model and styles it from the model's fields. Each
 * child's view is layered into the frame, filling it from the top, with margins taken from that
 * child's inner insets. A non-empty tag makes the frame tappable through FrameClickListener.
 * onStart reloads the background and onStop clears it, and both use frame, so createView must run
 * before either.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brinetec.app.model.StackComponent;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.TouchTarget;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.controls.MMDFrameLayout;

public class FrameControl extends GroupControl {
	
	protected final StackComponent frameModel;
	
	protected MMDFrameLayout frame;
	
	public FrameControl(final Context context, final Component model) {

		super(context, model);
		
		// The cast throws ClassCastException if the model is not a StackComponent.
		this.frameModel = (StackComponent) model;
		
	}
	
	@Override
	public void createView(ViewGroup layoutView, Bundle outState) {

		view = new MMDFrameLayout(context);
		
		frame = (MMDFrameLayout) view;
		frame.setControl(this);
		frame.setBackgroundImage(model.background); 
		frame.setBackgroundColor(model.borderColor, model.borderWidth);
		frame.setBorder(model.textColor, model.paddingLeft);
		frame.setCornerRadius(model.paddingTop);

		/* create the controls */
		for(int j = 0; j < children.size(); j++) {
			
			// Each child builds its view with the frame passed as parent before it is attached. A
			// child whose view is null is skipped and takes no place in the frame.
			children.get(j).createView((ViewGroup)view, outState);
			
			View v = children.get(j).getView();
			
			if(v != null) {
		
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

				ScreenLayoutUtils.setMarginDp(lp, view, 
						children.get(j).model.innerInsets.left, children.get(j).model.innerInsets.top, children.get(j).model.innerInsets.right, children.get(j).model.innerInsets.bottom);

				lp.gravity = Gravity.TOP;
				
				v.setLayoutParams(lp);
			
				frame.addView(v);
			}
			
		}

		if(!model.tag.equals("")) {

			view.setOnClickListener(new FrameClickListener(this));
			
			((TouchTarget) view).setWantsToShowSomething(true);
		} 	

		ScreenLayoutUtils.setPaddingDp(view, model.outerInsets.left, model.outerInsets.top,
				model.outerInsets.right, model.outerInsets.bottom);
	}

	@Override
	public void onStart() {
	
		super.onStart();
		
		frame.reloadBackground();
	}
	

	@Override
	public void onStop() { 
		
		frame.clearBackground();
		
		super.onStop();
	}
}
