/*
 * Writes an informational log message when the AppNext SDK reports that an ad has loaded.
 */
package com.brinetec.app.model;

import android.util.Log;

import com.appnext.appnextsdk.OnAdLoadInterface;

final class AdLoadedListener implements OnAdLoadInterface
{
    @Override public void adLoaded()
    {
        Log.i("AppStudio", "AppNext: ad loaded.");
    }
}
