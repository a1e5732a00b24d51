/*
 * Writes the picked hour and minute into the date-time control's calendar and refreshes its button
 * text. If no calendar exists yet, one is created at epoch zero first.
 */
package com.brinetec.controls.settings;

import android.app.TimePickerDialog;

import java.util.GregorianCalendar;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final DateTimeClickListener owner;
	
	TimeSetListener(DateTimeClickListener owner) {
		this.owner = owner;
	}	
	
	@Override
	public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
		if (owner.owner.calendar == null) {
			owner.owner.calendar = new GregorianCalendar();
			owner.owner.calendar.setTimeInMillis(0);
		}
		// Also sets year, month and day to zero and seconds to zero. Time mode's getValue reads
		// only hour and minute.
		owner.owner.calendar.set(0, 0, 0, hourOfDay, minute, 0);
		owner.owner.updateText();
	}
}
