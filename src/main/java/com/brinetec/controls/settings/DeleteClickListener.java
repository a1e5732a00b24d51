/*
 * Click handler for the push news delete button. It removes the stored news through
 * PushNewsDisplayer, then finishes the activity that hosts the control.
 */
package com.brinetec.controls.settings;

import android.app.Activity;
import android.view.View;

import com.brinetec.app.model.PushNewsDisplayer;

class DeleteClickListener implements View.OnClickListener {

	final PushNewsControl pushNewsControl;
	
	//constructor
	DeleteClickListener(PushNewsControl pushNewsControl) {
		this.pushNewsControl = pushNewsControl;
	}

	@Override
	public void onClick(View view) {
		
		// The news is deleted before the activity finishes. The control's context must be an
		// Activity, or the cast below throws ClassCastException.
		PushNewsDisplayer.deleteNews(pushNewsControl.context);
		
		((Activity)pushNewsControl.context).finish();
	}
	
}
