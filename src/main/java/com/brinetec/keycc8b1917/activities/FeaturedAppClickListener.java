/*
 * Handles a click on the featured application. It first logs the click through the activity, then
 * opens the configured page address in whatever app handles it.
 */
package com.brinetec.keycc8b1917.activities;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

class FeaturedAppClickListener implements OnClickListener {
	final PromoteAboutActivity activity;
	final int featuredAppId;

	FeaturedAppClickListener(PromoteAboutActivity activity, int featuredAppId) {
		this.activity = activity;
		this.featuredAppId = featuredAppId;
	}

	@Override
	public void onClick(View v) {
		activity.logClicked(featuredAppId);
		// Open the featured application's page
		String url = activity.globalState.getAdConfig().featApp.appUserUrl;
		// A null or empty address means there is no page to open, but the click has already been
		// logged.
		if (url == null || url.equals(""))
			return;
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			Log.e("BrineTec", "Unable to open " + url + ": " + e);
		}
	}
}
