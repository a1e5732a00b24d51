package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.view.View.OnClickListener;

class RightImageClickListener2 implements OnClickListener {
	final RSSStreamActivity activity;

	RightImageClickListener2(RSSStreamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.globalState.getAppConfig().browse3(activity, activity.screenState.rightClick, activity, null, activity.screenState);
	}
}
