/*
 * Forwards a tap on the control's outer view to the spinner so its list opens, when the spinner
 * exists.
 */
package com.brinetec.controls.settings;

import android.view.View;

class DropdownClickListener implements View.OnClickListener {
	final DropdownControl owner;
	
	DropdownClickListener(DropdownControl owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		if (owner.spinner != null) {
			owner.spinner.performClick();
		}
	}
}
