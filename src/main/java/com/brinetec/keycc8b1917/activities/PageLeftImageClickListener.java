/*
 * Click handler for the feed page's left image. It asks the app's state machine to browse to
 * screenState.leftClick, passing no text resolver.
 */
package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.view.View.OnClickListener;

class PageLeftImageClickListener implements OnClickListener {
	final RSSStreamPageActivity activity;

	PageLeftImageClickListener(RSSStreamPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.globalState.getStateMachine().browse(activity, activity.screenState.leftClick, activity, null, activity.screenState);
	}
}
