package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.DynamicListControl;

import java.util.ArrayList;

/**
 * A free layout with options; values and labels are matched by index, so both lists should keep
 * the same length. By default several options may be selected but not none.
 */
public class DynamicListComponent extends FreeLayoutComponent {
	//  multiple selection allowed
    public boolean multiSelect = true;
    //  empty selection allowed
    public boolean allowEmpty=false;
    
	// the values of the options, by index
	
    public ArrayList<String> values = new ArrayList<String>();
    /**
     * Contains the labels for the values.
     */
    public ArrayList<String> labels = new ArrayList<String>();
	@Override
	public AbstractControl createView(Context context) {
		return new DynamicListControl(context, this);
	}
}
