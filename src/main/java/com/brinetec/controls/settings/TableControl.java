/*
 * Lays out its children as a grid: each child is a GroupControl row, and that row's children are
 * its cells. Cell views are added to an MMDTableLayout in row order, with wrap-content params.
 * Their weight, alignment and margins come from the first component of each cell model. A cell
 * with no view gets an empty TextView, so every cell still takes a slot. onStart reloads the table
 * background and onStop clears it.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinetec.controls.MMDLayoutParams;
import com.brinetec.controls.MMDTableLayout;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.GroupComponent;
import com.brinetec.app.model.ScreenLayoutUtils;

public class TableControl extends GroupControl {
	

	public TableControl(final Context context, final Component model) {
	
		super(context, model);
	}
	
	@Override
	public void createView(ViewGroup layoutView, Bundle outState) {

		final int rows = children.size();
		
		// Only the first row decides the column count, and with no rows the count is 0.
		final int columns = (rows > 0) ? ((GroupControl) children.get(0)).children.size() : 0;
	
		view = new MMDTableLayout(context, columns, rows);
		
		((MMDTableLayout) view).setControl(this);
		((MMDTableLayout) view).setBackgroundImage(model.background);
		((MMDTableLayout) view).setBackgroundColor(model.borderColor, model.borderWidth);
		((MMDTableLayout) view).setBorder(model.textColor, model.paddingLeft);
		((MMDTableLayout) view).setCornerRadius(model.paddingTop);

		/* row dimension */
		for(int j = 0; j < children.size(); j++) {
			
			final GroupControl group = (GroupControl) children.get(j);
			
			/* column dimension */
			for(int k = 0; k < group.children.size(); k++) {
				
				group.children.get(k).createView((ViewGroup) view, outState);
				
				// Every row must be a GroupControl and every cell model a GroupComponent, or these
				// casts throw.
				final GroupComponent cellModel = (GroupComponent) group.children.get(k).model;
				
				View v = group.children.get(k).getView();
				
				if(v != null) {
					
					final MMDLayoutParams lp = new MMDLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

					/* the cell's layout comes from its first control */
					if(cellModel.children.size() > 0) {
						
						Component cell = cellModel.children.get(0);
						
						if(cell.visible) { 
							lp.weight = 0;
						}
						else {
							lp.weight = 1;
						}
						
						/* cell vertical alignment */
						if(cell.margin == 0) { 
							lp.gravity =  Gravity.TOP;
						}
						else if(cell.margin == 1) {
							lp.gravity =  Gravity.CENTER_VERTICAL;
						}
						else {
							lp.gravity =  Gravity.BOTTOM;
						}
						
						/* cell horizontal alignment */
						if(cellModel.columns == 0) {
							lp.gravity |= Gravity.LEFT;
						}
						else if(cellModel.columns == 1) {
							lp.gravity |= Gravity.CENTER_HORIZONTAL;
						}
						else {
							lp.gravity |= Gravity.RIGHT;
						}
						
						ScreenLayoutUtils.setMarginDp(lp, v, 
										cell.innerInsets.left, cell.innerInsets.top, 
										cell.innerInsets.right, cell.innerInsets.bottom);
					}
					
					v.setLayoutParams(lp);
				}
				else {
					
					v = new TextView(context);
				}
					
				((MMDTableLayout) view).addView(v);
			}
		}

		ScreenLayoutUtils.setPaddingDp(view, model.outerInsets.left, model.outerInsets.top,
				model.outerInsets.right, model.outerInsets.bottom);

		
	}


	@Override
	public void onStart() {
	
		super.onStart();
		
		((MMDTableLayout) view).reloadBackgroundImage();
	}
	
	@Override
	public void onStop() { 
		
		((MMDTableLayout) view).clearBackground();
		
		super.onStop();
	}
	
}
