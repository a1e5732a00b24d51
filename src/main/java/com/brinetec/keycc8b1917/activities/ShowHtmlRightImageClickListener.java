/*
 * Click handler for the HTML screen's right image. It browses through the state machine to
 * state.end, passing the activity's textResolver where the other screens pass null.
 */
package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.view.View.OnClickListener;

class ShowHtmlRightImageClickListener implements OnClickListener {
	final ShowHTMLActivity activity;

	ShowHtmlRightImageClickListener(ShowHTMLActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.globalState.getStateMachine().browse(activity, activity.state.end, activity, activity.textResolver, activity.state);
	}
}
