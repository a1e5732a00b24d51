/*
 * Button model extended with a date or time mode. It keeps the link-based search from
 * ButtonComponent and renders as a DateTimeControl.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.DateTimeControl;

public class DateComponent extends ButtonComponent {
	public DateTimeMode mode;
	
	@Override
	public AbstractControl createView(Context context) {
		return new DateTimeControl(context, this);
	}	
}
