/*
 * Click handler for the right image on the user config screen: it asks the state machine to browse
 * to the screen state's tooltip target, passing that state along.
 */
package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.view.View.OnClickListener;

class UserConfigRightImageClickListener implements OnClickListener {
	final ContactUserConfigActivity activity;

	UserConfigRightImageClickListener(ContactUserConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.globalState.getStateMachine().browse(activity, activity.state.tooltip, null, null, activity.state);
	}
}
