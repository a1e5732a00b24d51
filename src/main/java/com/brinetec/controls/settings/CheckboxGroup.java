package com.brinetec.controls.settings;

import java.util.ArrayList;

/* holds a set of checkboxes */
public class CheckboxGroup {
	public boolean selected = false;
	
	public int index = 0;
	
	public ArrayList<CheckboxItem> items = new ArrayList<CheckboxItem>();
}
