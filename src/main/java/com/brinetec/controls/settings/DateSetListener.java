/*
 * Writes the picked date into the date-time control's calendar and refreshes its button text. If
 * no calendar exists yet, one is created at epoch zero first. The month passes through unchanged,
 * zero-based as Calendar expects.
 */
package com.brinetec.controls.settings;

import android.app.DatePickerDialog;

import java.util.GregorianCalendar;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
	final DateTimeClickListener owner;
	
	DateSetListener(DateTimeClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		if (owner.owner.calendar == null) {
			owner.owner.calendar = new GregorianCalendar();
			owner.owner.calendar.setTimeInMillis(0);
		}
		owner.owner.calendar.set(year, monthOfYear, dayOfMonth);
		owner.owner.updateText();
	}

}
