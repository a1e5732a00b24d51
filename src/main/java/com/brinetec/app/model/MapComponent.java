/*
 * A component holding a map URL and destination text; createView builds its on-screen control as a
 * MapControl given this component.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.MapControl;

public class MapComponent extends Component {
	/**
	 * The map's URL.
	 */
    public String url = "";
    public String destination = "";
    @Override
	public AbstractControl createView(Context context) {
		return new MapControl(context, this);
	}
}
