/*
 * Click handler for the push news hide button. It finishes the activity that hosts the
 * PushNewsControl and leaves the stored news in place.
 */
package com.brinetec.controls.settings;

import android.app.Activity;
import android.view.View;

class FinishClickListener implements View.OnClickListener {

	final PushNewsControl pushNewsControl;
	
	//constructor
	FinishClickListener(PushNewsControl pushNewsControl) {
		this.pushNewsControl = pushNewsControl;
	}

	@Override
	public void onClick(View view) {
		
		((Activity)pushNewsControl.context).finish();
		
	}
	
}
