/*
 * Handles the AppNext callback for when no ad is available. It logs this and then shows an ad
 * through AdLauncher instead.
 */
package com.brinetec.app.model;

import android.app.Activity;
import android.util.Log;

import com.appnext.appnextsdk.NoAdsInterface;
import com.makegeodeals.smartad.AdLauncher;
import com.brinetec.app.R;

final class NoAdsListener implements NoAdsInterface
{
    final Activity activity;

    /**
     * The activity is kept so that noAds can use it both as the host for AdLauncher and to read
     * R.string.appid.
     */
    NoAdsListener(final Activity activity)
    {
        this.activity = activity;
    }

    @Override public void noAds()
    {
        Log.i("AppStudio", "AppNext no ad to show, falling back to MGD");
        AdLauncher.show(activity, activity.getString(R.string.appid));
    }
}
