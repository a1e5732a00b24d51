/*
 * Click handler that closes the incompatible-update screen by finishing the activity it holds; the
 * clicked view is ignored.
 */
package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.view.View.OnClickListener;

class IncompatibleFinishListener implements OnClickListener {
	final UpdateAvailableIncompatibleActivity activity;

	IncompatibleFinishListener(UpdateAvailableIncompatibleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
