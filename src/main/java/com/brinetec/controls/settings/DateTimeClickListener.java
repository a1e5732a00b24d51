/*
 * On a tap, opens a date picker in date mode and a 24-hour time picker otherwise. The pickers are
 * seeded from the control's calendar, or from the current time when none has been picked yet. The
 * chosen value goes back through DateSetListener or TimeSetListener.
 */
package com.brinetec.controls.settings;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;

import com.brinetec.app.model.DateTimeMode;

import java.util.Calendar;
import java.util.GregorianCalendar;

class DateTimeClickListener implements View.OnClickListener {
	final DateTimeControl owner;
	
	DateTimeClickListener(DateTimeControl owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		Calendar calendar = owner.calendar == null ? new GregorianCalendar() : owner.calendar;
		if (owner.dateTimeModel.mode == DateTimeMode.DATE_TIME_MODE_DATE) {
			new DatePickerDialog(owner.context, new DateSetListener(this),
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
			.show();
		} else {
			new TimePickerDialog(owner.context, new TimeSetListener(this),
					calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
		}
	}
}
