/*
 * Click handler for the left image on the user config screen: it asks the state machine to browse
 * to the screen state's hint target, passing that state along.
 */
package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.view.View.OnClickListener;

class UserConfigLeftImageClickListener implements OnClickListener {
	final ContactUserConfigActivity activity;

	UserConfigLeftImageClickListener(ContactUserConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.globalState.getStateMachine().browse(activity, activity.state.hint, null, null, activity.state);
	}
}
