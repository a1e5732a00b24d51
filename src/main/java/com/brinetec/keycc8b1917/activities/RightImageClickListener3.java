package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.view.View.OnClickListener;

class RightImageClickListener3 implements OnClickListener {
	final ShowHTMLActivity activity;

	RightImageClickListener3(ShowHTMLActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.globalState.getAppConfig().browse3(activity, activity.state.end, activity, activity.textResolver, activity.state);
	}
}
