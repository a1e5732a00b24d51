/*
 * Click handler for the phonebook screen's right image. It asks the app's state machine to browse
 * to ruleSet.separator, passing no text resolver.
 */
package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.view.View.OnClickListener;

class PhonebookRightImageClickListener implements OnClickListener {
	final PhonebookActivity activity;

	PhonebookRightImageClickListener(PhonebookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.globalState.getStateMachine().browse(activity, activity.ruleSet.separator, activity, null, activity.ruleSet);
	}
}
