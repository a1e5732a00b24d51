/*
 * Opens the user config screen for the current thread, passing its name as stateid; unlike the
 * compose screen, it is started without asking for a result.
 */
package com.brinetec.keycc8b1917.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class UserConfigListener implements OnClickListener {
	final ContactActivity activity;

	UserConfigListener(ContactActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent i = new Intent(v.getContext(), ContactUserConfigActivity.class);
		i.putExtra("stateid", activity.thread.name);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.startActivity(i);
    }
}
