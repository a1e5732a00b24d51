/*
 * Click handler that closes the user configuration screen without storing anything, by finishing
 * the activity it was built with.
 */
package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.view.View.OnClickListener;

class CancelConfigListener implements OnClickListener {
	final ContactUserConfigActivity activity;

	CancelConfigListener(ContactUserConfigActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
