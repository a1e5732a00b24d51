/*
 * A dropdown built on a spinner whose DropdownAdapter gets this control. Taps on the outer view
 * open the spinner. Selection events go to DropdownItemSelectedListener even when the same item is
 * chosen again. The selected position is saved by index, and restoring it raises suppressEvents
 * only while the selection is set.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brinetec.app.R;
import com.brinetec.controls.MMDSpinner;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.TextListComponent;

public class DropdownControl extends AbstractControl {
	TextListComponent dropdownModel;
	MMDSpinner spinner;
	boolean suppressEvents = false;

	public DropdownControl(Context context, Component model) {
		super(context, model);
	}
	
	@Override
	public void createView(ViewGroup parent, Bundle state) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.ctdropdownlist, parent, false);
        dropdownModel = (TextListComponent)model;
		spinner = (MMDSpinner)view.findViewById(R.id.spinner);
		spinner.setControl(this);
		spinner.setAdapter(new DropdownAdapter(this));
		view.setOnClickListener(new DropdownClickListener(this));
		spinner.setOnItemSelectedEvenIfUnchangedListener(new DropdownItemSelectedListener(this));
	}

    @Override
    public Object getValue() {
    	return spinner.getSelectedItem();
    }
    
    @Override
    public void saveState(Bundle state) {
		// The int position is stored as a Serializable Integer, which getInt reads back in
		// restoreState.
		state.putSerializable(model.weight + "_selected_value", spinner.getSelectedItemPosition());
    }
    
	@Override
	public void restoreState(Bundle state) {
		// getInt returns 0 when the key is missing, so the first item is selected.
		int position = state.getInt(model.weight + "_selected_value");
		suppressEvents = true;
		spinner.setSelection(position);
		suppressEvents = false;
	}
	
}
