/*
 * Shows at most one full-screen ad until resetAdPending is called, and stores the banner and
 * platform ad settings in the app's SharedPreferences. showAd uses the AppNext bubble when the ad
 * config enables it and supplies an id, and otherwise uses SmartAdLauncher. Each preference getter
 * returns the stored value when present, falling back to the ad config or to string resources.
 * appNext and adPending are static, so every activity in the process shares them.
 */
package com.brinetec.app.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.makegeodeals.smartad.SmartAdLauncher;
import com.brinetec.app.R;

public class AdManager {
	
    /**
     * Holds the AppNext instance that showAd created most recently. It stays null until the
     * AppNext branch runs, and hideBubble reads it.
     */
    static com.appnext.appnextsdk.Appnext appNext;
    /**
     * Starts true so that the first showAd call can display an ad.
     */
    private static boolean adPending = true;
    
    /**
     * Allows the next showAd call to display an ad again.
     */
    public static void resetAdPending() {
        adPending = true;
    }
    
    public static void showAd(Activity act) {
        GlobalState globalState = AppUtils.initAppState(act);
        // All three checks must pass: the pending gate, the platform flag from preferences and
        // resources, and the ad config's own enabled flag.
        if(adPending && AdManager.isPlatformAdsEnabled(act) && globalState.getAdConfig().isEnabled()) {
            if (globalState.getAdConfig().useAppNextSdk && (globalState.getAdConfig().appNextAndroidId != null)) {
                Log.i("AppBuilder", "Loading AppNext ad with ID " + globalState.getAdConfig().appNextAndroidId + " ...");
                appNext = new com.appnext.appnextsdk.Appnext(act);
                appNext.setAdLoadInterface(new AdLoadedListener());
                appNext.setNoAdsInterface(new NoAdsListener(act));
                appNext.setPopupOpenedInterface(new NoOpPopupListener());
                appNext.setPopupClosedCallback(new NoOpPopupClosedListener());
                appNext.setPopupClickedCallback(new NoOpPopupClickedListener());
                appNext.setAppID(globalState.getAdConfig().appNextAndroidId);

                appNext.showBubble();
            }
            else {
                Log.i("AppBuilder", "AppNext not used, falling back to MGD");
                SmartAdLauncher.show(act, act.getString(R.string.appid));
            }
            // Cleared after either branch, so later showAd calls do nothing until resetAdPending
            // runs.
            adPending = false;
        }
    }
    
    /**
     * Returns true only when an AppNext bubble was visible and hideBubble completed on it. A
     * NullPointerException thrown during the check or the hide is swallowed and gives false.
     */
    public static boolean hideBubble() {
        boolean result = false;
        
        try {
            if((appNext != null) && appNext.isBubbleVisible()) {
                appNext.hideBubble();
                result = true;
            }
        }
        catch (NullPointerException ex) {
            // Catch and ignore it.
        }
        
        return result;
    }

    public static String getBannerUserId(Context context) {
	   // The stored "bannerAdUserId" wins; defaultBannerUserId from the ad config is used when the
	   // key was never written.
	   return context.getSharedPreferences(AppUtils.getPrefsName(context), Activity.MODE_PRIVATE).getString("bannerAdUserId", AppUtils.initAppState(context).getAdConfig().defaultBannerUserId);
   }

    public static void setBannerUserId(Context context, String bannerUserId) {
	   SharedPreferences prefs = context.getSharedPreferences(AppUtils.getPrefsName(context), Activity.MODE_PRIVATE);
	   SharedPreferences.Editor edit = prefs.edit();
	   edit.putString("bannerAdUserId", bannerUserId);
	   // commit writes synchronously, so the caller blocks until the value is stored.
	   edit.commit();   
    }

    public static boolean isBannerAdsEnabled(Context context) {
	   // The stored "showBannerAds" wins; defaultShowBannerAds from the ad config applies when the
	   // key is absent.
	   return context.getSharedPreferences(AppUtils.getPrefsName(context), Activity.MODE_PRIVATE).getBoolean("showBannerAds", AppUtils.initAppState(context).getAdConfig().defaultShowBannerAds);
    }

    public static void setBannerAdsEnabled(Context context, boolean show) {
	   SharedPreferences prefs = context.getSharedPreferences(AppUtils.getPrefsName(context), Activity.MODE_PRIVATE);
	   System.out.println("setShowBannerAds = " + show);
	   SharedPreferences.Editor edit = prefs.edit();
	   edit.putBoolean("showBannerAds", show);
	   edit.commit();
    }
    
    /**
     * Show platform ads or not.
     * The "show_ads" and "permanent_ad_removal" string resources
     * are also considered when deciding if ads should be shown or not.
     */
    public static boolean isPlatformAdsEnabled(Context context) {
        // The stored "showMMDAds" wins. When it is absent, ads default to on only if the show_ads
        // resource is exactly "1".
        boolean result = context.getSharedPreferences(AppUtils.getPrefsName(context), Activity.MODE_PRIVATE).getBoolean(
                "showMMDAds", context.getResources().getString(R.string.show_ads).equals("1"));
        // A permanent_ad_removal resource equal to "1" forces false, whatever was stored.
        return !context.getResources().getString(R.string.permanent_ad_removal).equals("1") ? result : false;
    }
    
    /**
     * Sets the "ads are enabled" setting in the SharedPreferences.
     * The "permanent_ad_removal" string resource still disables
     * ads, as an override.
     */
    public static void setPlatformAdsEnabled(Context context, boolean enable) {
        SharedPreferences prefs = context.getSharedPreferences(AppUtils.getPrefsName(context), Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("showMMDAds", enable);
        edit.commit();
    }
    
    /**
     * Determines whether or not to show ads.
     * Use this method to decide if ad creation code branch should
     * be executed or not.
     */
    public static boolean shouldShowAds(Context context) {
        // Consults only the platform flag; the banner settings play no part here.
        return AdManager.isPlatformAdsEnabled(context);
    }
}
