package com.brinetec.keycc8b1917.activities;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

class DoneClickListener implements OnClickListener {
	final PromoteAboutActivity activity;

	DoneClickListener(PromoteAboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Same as back, once the screen may be left
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}
}
