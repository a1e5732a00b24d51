package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.MapControl;

public class MapComponent extends Component {
	/**
	 * The button's label.
	 */
    public String label = "";
    public String action = "";
    @Override
	public AbstractControl createView(Context context) {
		return new MapControl(context, this);
	}
}
