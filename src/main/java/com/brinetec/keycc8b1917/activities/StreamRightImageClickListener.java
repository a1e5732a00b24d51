/*
 * Click handler for the feed screen's right image. It asks the app's state machine to browse to
 * screenState.rightClick, passing no text resolver.
 */
package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.view.View.OnClickListener;

class StreamRightImageClickListener implements OnClickListener {
	final RSSStreamActivity activity;

	StreamRightImageClickListener(RSSStreamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.globalState.getStateMachine().browse(activity, activity.screenState.rightClick, activity, null, activity.screenState);
	}
}
