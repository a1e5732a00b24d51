/*
 * Shows only its first child: createView builds that child's view and uses it as its own view,
 * ignoring any further children. With no children it falls back to an empty TextView, so an empty
 * group still has a view.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinetec.app.model.Component;

public class FirstChildControl extends GroupControl {
	
	public FirstChildControl(final Context context, final Component model) {
		
		super(context, model);
	}

	@Override
	public void createView(ViewGroup layoutView, Bundle outState) {
		
		if(children.size() == 0) {
			view = new TextView(context);	
		} 
		else {
	
			children.get(0).createView(layoutView, outState);
			
			view = children.get(0).getView();
		}
	}
}
