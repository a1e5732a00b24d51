/*
 * Click handler for the phonebook screen's left image. It asks the app's state machine to browse
 * to ruleSet.suffix, passing no text resolver.
 */
package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.view.View.OnClickListener;

class PhonebookLeftImageClickListener implements OnClickListener {
	final PhonebookActivity activity;

	PhonebookLeftImageClickListener(PhonebookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.globalState.getStateMachine().browse(activity, activity.ruleSet.suffix, activity, null, activity.ruleSet);
	}
}
