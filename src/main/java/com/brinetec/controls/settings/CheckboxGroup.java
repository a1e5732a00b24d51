package com.brinetec.controls.settings;

import java.util.ArrayList;

/* holds a set of checkboxes */
public class CheckboxGroup {
	public boolean rightAnswer = false;
	
	public int earnedScore = 0;
	
	/**
	 * One item per answer option, in the order of the options.
	 */
	public ArrayList<CheckboxItem> items = new ArrayList<CheckboxItem>();
}
