/*
 * A button that shows and edits either a date or a time of day, depending on the model's mode.
 * calendar stays null until the user picks a value, and null is shown and reported as the current
 * moment. Picks arrive through DateTimeClickListener and its dialog listeners, which fill calendar
 * and call updateText. The value is kept across saveState and restoreState.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import com.brinetec.app.R;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.DateComponent;
import com.brinetec.app.model.DateTimeMode;
import com.brinetec.app.model.FormSubmitter;
import com.brinetec.app.model.ScreenLayoutUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateTimeControl extends AbstractControl {
	/**
	 * Package-visible so the picker listeners can create and fill it.
	 */
	protected Calendar calendar = null;
	protected Button button;
	protected DateComponent dateTimeModel;
	
    public DateTimeControl(Context context, Component model) {
        super(context, model);
    }
    
	@Override
	public void createView(ViewGroup parent, Bundle state) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.ctdatetime, parent, false);
        dateTimeModel = (DateComponent)model;
        button = (Button)view;
        updateText();
        button.setOnClickListener(new DateTimeClickListener(this));
        ScreenLayoutUtils.setPaddingDp(
        		view, 
        		model.outerInsets.left, 
        		model.outerInsets.top, 
        		model.outerInsets.right, 
        		model.outerInsets.bottom);
	}
	
    @Override
    public Object getValue() {
    	Calendar cal = calendar == null ? new GregorianCalendar() : calendar;
    	String result;
    	if (dateTimeModel.mode == DateTimeMode.DATE_TIME_MODE_DATE) {
    		long seconds = cal.getTimeInMillis() / 1000;
    		result = "date://" + seconds;
    	} else {
    		int seconds = cal.get(Calendar.HOUR_OF_DAY) * 3600;
    		seconds += cal.get(Calendar.MINUTE) * 60;
    		result = "time://" + seconds;
    	}
    	return result;
    }
	
	final void updateText() {
    	Calendar cal = calendar == null ? new GregorianCalendar() : calendar;
    	if (dateTimeModel.mode == DateTimeMode.DATE_TIME_MODE_DATE) {
    		// insert spaces around date separators
    		String dateText = FormSubmitter.formatDate(context, cal);
    		// replaceAll treats its arguments as regular expressions, which is why the dot is
    		// escaped. In the replacement, "\\." produces a plain dot, so "." becomes " . ".
    		dateText = dateText.replaceAll("/", " / ");
    		dateText = dateText.replaceAll("-", " - ");
    		dateText = dateText.replaceAll("\\.", " \\. ");
    		System.out.println("set text button to " + dateText);
    		// Padded with one space on each side, like the time text below.
    		button.setText(" " + dateText + " ");
    	} else {
    		String timeText = FormSubmitter.formatTime(context, cal);
    		// insert spaces around time separators
    		timeText = timeText.replaceAll(":", " : ");
    		button.setText(" " + timeText + " ");
    	}
	}
	
    @Override
    public void saveState(Bundle state) {
		// The key is built from the model's weight value. A null calendar is stored as null.
		state.putSerializable(model.weight + "_date", calendar);
    }
    
	@Override
	public void restoreState(Bundle state) {
		// A missing key or a null saved value leaves calendar null, and the text then shows the
		// current moment.
		calendar = (Calendar)state.get(model.weight + "_date");
		updateText();
	}

}
