/*
 * Click handler on the promotion screen that opens the local offers. It calls SmartAdLauncher.show
 * with the activity and the app's appid string resource.
 */
package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.brinetec.keycc8b1917.R;
import com.makegeodeals.smartad.SmartAdLauncher;

class LocalOffersClickListener implements OnClickListener {
	final PromoteAboutActivity activity;

	LocalOffersClickListener(PromoteAboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Show the local offers
		SmartAdLauncher.show(activity, activity.getString(R.string.appid));
	}
}
