/*
 * Click handler for the HTML screen's left image. It browses through the state machine to
 * state.start, passing the activity's textResolver where the other screens pass null.
 */
package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.view.View.OnClickListener;

class ShowHtmlLeftImageClickListener implements OnClickListener {
	final ShowHTMLActivity activity;

	ShowHtmlLeftImageClickListener(ShowHTMLActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.globalState.getStateMachine().browse(activity, activity.state.start, activity, activity.textResolver, activity.state);
	}
}
