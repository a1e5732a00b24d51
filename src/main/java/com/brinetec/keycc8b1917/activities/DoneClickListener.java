package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.brinetec.app.model.AdManager;
import com.brinetec.app.model.Step;

class DoneClickListener implements OnClickListener {
	final PromoteAboutActivity activity;

	DoneClickListener(PromoteAboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		// Same as back, once the screen may be left
		if (activity.canGoBack) {
			activity.globalState.getAppConfig().handleBack(activity, (Step) null);
			AdManager.resetAdPending();
		}
	}
}
