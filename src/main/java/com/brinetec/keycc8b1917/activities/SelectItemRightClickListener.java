/*
 * Click handler for the select item screen's right button. It asks the app's state machine to
 * browse to listState.section, passing no text resolver.
 */
package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.view.View.OnClickListener;

class SelectItemRightClickListener implements OnClickListener {
	final SelectItemActivity activity;

	SelectItemRightClickListener(SelectItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.globalState.getStateMachine().browse(activity, activity.listState.section, activity, null, activity.listState);
	}
}
