// Stand-in for the MakeGeoDeals SmartAd SDK launcher: shows no ad.
package com.makegeodeals.smartad;

import android.app.Activity;

public final class SmartAdLauncher {

	private SmartAdLauncher() {
	}

	/** Show an ad for the given app id: there is none to show. */
	public static void show(Activity activity, String appId) {
	}
}
