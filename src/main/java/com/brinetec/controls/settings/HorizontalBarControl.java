/*
 * Lays out child controls side by side in an MMDLinearLayout styled from the model. Each child
 * view gets wrap-content params with a weight, a vertical gravity and inner-inset margins. The row
 * itself gets outer-inset padding and horizontal gravity from columns, and becomes tappable when
 * the model has a tag. The background image is refreshed on start and cleared on stop.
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
import com.brinetec.app.model.HorizontalBarComponent;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.TouchTarget;

public class HorizontalBarControl extends GroupControl {
	
	protected final HorizontalBarComponent layoutModel;
	/**
	 * The same object as view, held with its concrete type.
	 */
	protected MMDLinearLayout linearLayout;

	public HorizontalBarControl(Context context, Component model) {
		super(context, model);
				
		layoutModel = (HorizontalBarComponent) model;
	}
	
	@Override
	public void createView(ViewGroup parent, Bundle savedState) {
		view = new MMDLinearLayout(context);
		linearLayout = (MMDLinearLayout) view;
		linearLayout.setControl(this);
		linearLayout.setBackgroundImage(model.background);
		// Styling reads model fields under other names: borderColor and borderWidth set the
		// background, textColor and paddingLeft set the border, and paddingTop sets the corner
		// radius.
		linearLayout.setBackgroundColor(model.borderColor, model.borderWidth);		
		linearLayout.setBorder(this.model.textColor, model.paddingLeft);		
		linearLayout.setCornerRadius(model.paddingTop);
		
		LinearLayout ll = (LinearLayout) view;
		ll.setBaselineAligned(false);
			
		for (int i=0,n=children.size(); i<n; i++) {			
			children.get(i).createView((ViewGroup)view, savedState);
			View v = children.get(i).getView();
			// Children that produced no view are skipped entirely, with no params and no add.
			if (v!=null) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// A visible child keeps its wrap-content width with weight 0. Any other child gets
				// weight 1 and shares the row's leftover width.
				if (children.get(i).model.visible) 
					lp.weight = 0;
				else 
					lp.weight = 1;
				// The child's margin value selects vertical gravity: 0 is top, 1 is centre, and
				// any other value is bottom.
				if (children.get(i).model.margin == 0) {
					lp.gravity = Gravity.TOP;
				} else {
					if (children.get(i).model.margin == 1) {
						lp.gravity = Gravity.CENTER;
					} else {
						lp.gravity = Gravity.BOTTOM;
					}					
				}
				ScreenLayoutUtils.setMarginDp(lp, this.view, 
						children.get(i).model.innerInsets.left, 
						children.get(i).model.innerInsets.top, 
						children.get(i).model.innerInsets.right, 
						children.get(i).model.innerInsets.bottom);
				v.setLayoutParams(lp);
				ll.addView(v);
			}
		}
		
		// An empty tag leaves the bar inert. Otherwise taps go to the bar listener, and the layout
		// is flagged as wanting to show something.
		if (!this.model.tag.equals("")) {
			view.setOnClickListener(new HorizontalBarClickListener(this));
			((TouchTarget)view).setWantsToShowSomething(true);
		}
		
		ScreenLayoutUtils.setPaddingDp(view, 
				this.model.outerInsets.left, 
				this.model.outerInsets.top, 
				this.model.outerInsets.right, 
				this.model.outerInsets.bottom);
		
		// columns selects horizontal gravity for the row: 0 is left, 1 is centre, and any other
		// value is right.
		if (layoutModel.columns == 0) {
			ll.setGravity(Gravity.LEFT);
		} else {
			if (layoutModel.columns == 1) {
				ll.setGravity(Gravity.CENTER);				
			} else {
				ll.setGravity(Gravity.RIGHT);
			}
		}
	}
	
	@Override
	public void onStart() {
		// super.onStart runs first, and the background image is refreshed afterwards.
		super.onStart();		
		((MMDLinearLayout) view).refreshBackgroundImage();		
	}
	
	@Override
	public void onStop() {
		((MMDLinearLayout)view).clearBackground();
		  super.onStop();
	}
	
	@Override
	public void release() {
		super.release();
	}

}
