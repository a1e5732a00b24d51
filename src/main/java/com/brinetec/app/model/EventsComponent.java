/*
 * Component with no fields of its own, rendered by EventsControl. Its search is inherited from
 * Component and returns null.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.EventsControl;

public class EventsComponent extends Component {
	@Override
	public AbstractControl createView(Context context) {
		return new EventsControl(context, this);
	}
}
