/*
 * Supplies the views for a gallery in one of two modes. When the gallery has a data source, each
 * position gets a new control built from the gallery model's first child template and filled with
 * that position's item. These controls are kept in a short fallbackChildren list. Otherwise each
 * position maps straight onto the page model's existing children, which are created with the
 * Bundle passed to the constructor. Every returned view gets fill-parent layout params, margins
 * from its control's inner insets, and focusability.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.brinetec.app.model.ScreenLayoutUtils;

public class ControlAdapter extends BaseAdapter {
 	/**
 	 * The gallery whose mode flag, source and child lists every adapter method reads; the adapter
 	 * holds no item data of its own.
 	 */
 	final GalleryControl pageModel;
	private Bundle savedState = null;
	
	public ControlAdapter(GalleryControl control, Context context, Bundle savedState) {		
		this.pageModel = control;
		this.savedState = savedState; 
	}
 
    @Override
    public int getCount() {
        // In data-source mode with no currentSource yet, the count is 0, so the gallery asks for
        // no views.
        return pageModel.hasDataSource
        	? (pageModel.currentSource != null ? pageModel.currentSource.items.size() : 0)
        	: pageModel.children.size(); 
    }
 
    @Override
    public Object getItem(int position) {
    	// Reads from the same list that getCount counts, chosen by the same hasDataSource flag.
    	return pageModel.hasDataSource
    		? pageModel.currentSource.items.get(position)
    		: pageModel.children.get(position);
    }
 
    @Override
    public long getItemId(int position) { return position; }
 
    @Override
    public View getView(int position, View view, ViewGroup parent) {    	
    	// Positions at or past the current count get no view.
    	if (position >= getCount()) return null;
        
    	View result;
        if (pageModel.hasDataSource) {
        	// A new control is built from the template on every call, and the recycled view
        	// argument is never reused.
        	AbstractControl cc = pageModel.galleryModel.children.get(0).createView(pageModel.context);
        	cc.parent = pageModel;
        	// Trim fallback children down to the 3 most recent before adding the new one
        	if (pageModel.fallbackChildren.size() > 3) {
        		// Example: with 5 stored controls, l is 2, so the two oldest are removed, and the
        		// add below brings the list to 4.
        		int l =  pageModel.fallbackChildren.size() - 3;
        		for (int i=0; i<l; i++) {
        			pageModel.fallbackChildren.remove(0);
        		}
        	}
        	pageModel.fallbackChildren.add(cc);        	
        	cc.setValue(pageModel.currentSource.items.get(position));
        	cc.createView((ViewGroup)pageModel.view, null);
        	
        	// Shortly after the last available item is shown, the source is asked to refresh while
        	// the count is below dataSource.mode. With mode 20 and 10 items, showing position 9
        	// triggers a refresh.
        	if (position == getCount()-1 && getCount()<pageModel.dataSource.mode) pageModel.dataSource.refresh();
        } else  {
        	AbstractControl cc = pageModel.children.get(position);
        	cc.createView(parent, savedState);
        }
    	
    	// In data-source mode the control just appended is the last fallback child, so its view is
    	// the one returned.
    	result = pageModel.hasDataSource ? pageModel.fallbackChildren.get(pageModel.fallbackChildren.size()-1).getView() : pageModel.children.get(position).getView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT); 
          
          ScreenLayoutUtils.setMarginDp(lp, result, 
        		  pageModel.hasDataSource ? pageModel.fallbackChildren.get(pageModel.fallbackChildren.size()-1).model.innerInsets.left : 
        			  pageModel.children.get(position).model.innerInsets.left , 
        			  pageModel.hasDataSource ? pageModel.fallbackChildren.get(pageModel.fallbackChildren.size()-1).model.innerInsets.top : 
        				  pageModel.children.get(position).model.innerInsets.top , 
        				  pageModel.hasDataSource ? pageModel.fallbackChildren.get(pageModel.fallbackChildren.size()-1).model.innerInsets.right : 
        					  pageModel.children.get(position).model.innerInsets.right, 
        					  pageModel.hasDataSource ? pageModel.fallbackChildren.get(pageModel.fallbackChildren.size()-1).model.innerInsets.bottom : 
        						  pageModel.children.get(position).model.innerInsets.bottom );
        result.setLayoutParams(lp);
        
    	// Both focus flags are set so the item can take focus from keys and from touch.
    	result.setFocusable(true);
    	result.setFocusableInTouchMode(true);
        
        return result;
    }
  
 
}
