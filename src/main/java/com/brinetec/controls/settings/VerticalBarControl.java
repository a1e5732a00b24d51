/*
 * Builds a vertical MMDLinearLayout for a GroupComponent model and styles it from the model's
 * fields. Each child's view is stacked with wrap-content params, and its weight, horizontal
 * placement and margins come from that child's model. A non-empty tag makes the bar tappable
 * through VerticalBarClickListener. The model's columns value sets where the children sit
 * vertically. onStart refreshes and onStop clears the background image, and both need the view
 * from createView.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinetec.controls.MMDLinearLayout;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.GroupComponent;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.TouchTarget;

public class VerticalBarControl extends GroupControl {
	
	protected GroupComponent layoutModel;

	public VerticalBarControl(final Context context, final Component model) {

		super(context, model);
		
		this.layoutModel = (GroupComponent) model;
	}
	
	@Override
	public void createView(ViewGroup layoutView, Bundle outState) {
		
		view = new MMDLinearLayout(context);
		
		final MMDLinearLayout layout = (MMDLinearLayout) view;
		layout.setControl(this);
		// Baseline alignment is turned off, so children are not shifted to line up their text
		// baselines.
		layout.setBaselineAligned(false);
		layout.setBackgroundImage(model.background);
		layout.setBackgroundColor(model.borderColor, model.borderWidth);
		layout.setBorder(model.textColor, model.paddingLeft);
		layout.setCornerRadius(model.paddingTop);

		/* create the controls */
		for(int j = 0; j < children.size(); j++) {
			
			children.get(j).createView((ViewGroup)view, outState);
			
			final View v = children.get(j).getView();
			
			if(v != null) {
		
				final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
				// Visible children get weight 0 and keep their own height, while hidden ones get
				// weight 1 and share the leftover height.
				if(children.get(j).model.visible) { 
					lp.weight = 0;
				}
				else {
					lp.weight = 1;
				}
			
				/* determine gravity */
				if(children.get(j).model.margin == 0) { 
					lp.gravity =  Gravity.LEFT;
				}
				else if(children.get(j).model.margin == 1) {
					lp.gravity =  Gravity.CENTER;
				}
				else { 
					lp.gravity =  Gravity.RIGHT;
				}

				ScreenLayoutUtils.setMarginDp(lp, view, 
												children.get(j).model.innerInsets.left, children.get(j).model.innerInsets.top, 
												children.get(j).model.innerInsets.right, children.get(j).model.innerInsets.bottom);
				
				v.setLayoutParams(lp);
			
				layout.addView(v);
			}
		}

		if(!model.tag.equals("")) { 
		
			view.setOnClickListener(new VerticalBarClickListener(this));
			
			((TouchTarget) view).setWantsToShowSomething(true);
		}
		
		layout.setOrientation(LinearLayout.VERTICAL);

		ScreenLayoutUtils.setPaddingDp(view, model.outerInsets.left, model.outerInsets.top,
				model.outerInsets.right, model.outerInsets.bottom);
	    
		/* vertical alignment */
		if(layoutModel.columns == 0) {
			layout.setGravity(Gravity.TOP);
		} 
		else if(layoutModel.columns == 1) {
			layout.setGravity(Gravity.CENTER);
		} 
		else {
			layout.setGravity(Gravity.BOTTOM);
		}
	}

	@Override
	public void onStart() {
	
		super.onStart();
		
		((MMDLinearLayout) view).refreshBackgroundImage();
	}
	
	@Override
	public void onStop() { 
		
		((MMDLinearLayout) view).clearBackground();
		
		super.onStop();
	}
}
