package com.brinetec.controls.settings;

import android.view.View;

/* holds information on a checkbox */
public class CheckboxItem {
	public boolean checked = false;
	public String value = "";
	/**
	 * Stays -1 until CheckboxGroupSet copies the answer option's index into it.
	 */
	public int index = -1;
	public View view = null;
}
