/*
 * Composite control whose constructor builds one child per component in the group model, through
 * each component's createView, skipping nulls and setting itself as parent. Saving, restoring,
 * lifecycle and back handling each pass to the children in list order. The lifecycle calls skip
 * children that have no view yet. createView makes only an empty layout and adds no child views.
 * putControl keeps named objects in a map created on first use.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.brinetec.controls.MMDLinearLayout;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.GroupComponent;

import java.util.ArrayList;

public class GroupControl extends AbstractControl {
	/**
	 * Null until the first putControl call.
	 */
	public ControlMap map = null;
	public ArrayList<AbstractControl> children = new ArrayList<AbstractControl>();
	public ArrayList<AbstractControl> fallbackChildren = null;
    
    public GroupControl(Context context, Component model) {
        super(context, model);

        // instantiate children controls
        buildChildren();
    }
	
	@Override
	public void createView(ViewGroup parent, Bundle state) {
		// empty placeholder layout
		view = new MMDLinearLayout(context);
	}
	
	protected void buildChildren() {
		AbstractControl child;
		GroupComponent groupModel = (GroupComponent)model;
		for (int i = 0; i < groupModel.children.size(); i++) {
			Component childModel = groupModel.children.get(i);
			// Children are built in the constructor, so they exist before this group's own view is
			// created.
			child = childModel.createView(context);
			if (child != null) {
				child.parent = this;
				children.add(child);
			}
		}
	}
	
    @Override
    public void release() {
		for (int i = 0; i < children.size(); i++) {
			children.get(i).release();
		}
		children.clear();
		// After release the list is null, so release must be the last call made on the group.
		children = null;
    	
        super.release();
    }
	   
    public void putControl(String controlName, ImageType kind, Object control) {
    	if (map == null) {
    		map = new ControlMap(this);
    	}
    	ControlBinding binding = new ControlBinding(this);
    	binding.kind = kind;
    	binding.value = control;
    	// A repeated name replaces the earlier binding. The LinkedHashMap keeps that name's
    	// original insertion position.
    	map.put(controlName, binding);
    }
    
    @Override
    public void saveState(Bundle state) {
		for (int i = 0; i < children.size(); i++) {
			children.get(i).saveState(state);
		}
    }
    
    @Override
    public void restoreState(Bundle state) {
		for (int i = 0; i < children.size(); i++) {
			children.get(i).restoreState(state);
		}
    }
    
    @Override
    public void onStart() {
		for (int i = 0; i < children.size(); i++) {
			// A null view marks a child whose view was never created, and that child gets no
			// lifecycle call.
			if (children.get(i).getView() != null) {
				children.get(i).onStart();
			}
		}
    }
    
    @Override
    public void onStop() {
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i).getView() != null) {
				children.get(i).onStop();
			}
		}
    }
    
    @Override
    public void onPause() {
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i).getView() != null) {
				children.get(i).onPause();
			}
		}
    }
    
    @Override
    public void onResume() {
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i).getView() != null) {
				children.get(i).onResume();
			}
		}
    }
    
    @Override
    public boolean handleBack() {
    	// The base handleBack returns false, so the children are always asked. The first child
    	// that returns true stops the loop.
    	boolean result = super.handleBack();
    	if (!result) {
    		// not handled by parent type, check children
    		for (int i = 0; i < children.size(); i++) {
    			if (children.get(i).handleBack()) {
    				result = true;
    				break;
    			}
    		}
    	}
    	return result;
    }
    
    
}
