/*
 * Builds the push news screen from the ctpushnews layout. The group's first child control is built
 * and placed inside the middlebar area. The hide and delete buttons get listeners that finish the
 * activity, and the delete listener first removes the stored news. Those listeners cast the
 * control's context to Activity, so the context must be the hosting activity.
 */
package com.brinetec.controls.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brinetec.app.R;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.GroupComponent;
import com.brinetec.app.model.ScreenLayoutUtils;

/**
 * 
 * PushNews
 *
 */
public class PushNewsControl extends GroupControl {

	// regions
	protected GroupComponent groupModel;

	// constructor
	public PushNewsControl(Context ctx, Component model) {
		super(ctx, model);
		this.groupModel = (GroupComponent)model;
	}

	// overrides
	@Override
	public void createView(ViewGroup parentView, Bundle savedInstanceState) {
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.ctpushnews, parentView, false);		
		
		// Only the first child gets a view, filling middlebar with its inner insets as dp margins.
		// The child is built against the inflated root but then added to middlebar.
		if (groupModel.children.size() > 0) {
			children.get(0).createView((ViewGroup)view, savedInstanceState);
			View childView = children.get(0).getView();
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT); 
			ScreenLayoutUtils.setMarginDp(layoutParams, view, 
					children.get(0).model.innerInsets.left, children.get(0).model.innerInsets.top,
					children.get(0).model.innerInsets.right, children.get(0).model.innerInsets.bottom);
			childView.setLayoutParams(layoutParams);
			((LinearLayout)view.findViewById(R.id.middlebar)).addView(childView);
		}
		
		// The layout must contain hidebutton and deletebutton; otherwise findViewById returns null
		// and setting the listener throws.
		Button closeButton = (Button)view.findViewById(R.id.hidebutton);
		closeButton.setOnClickListener(new FinishClickListener(this));

		Button deleteButton = (Button)view.findViewById(R.id.deletebutton);
		deleteButton.setOnClickListener(new DeleteClickListener(this));

		ScreenLayoutUtils.setPaddingDp(view, 
				model.outerInsets.left, model.outerInsets.top, 
				model.outerInsets.right, model.outerInsets.bottom);		
	}

	@Override
	public void release() {
	}


}
