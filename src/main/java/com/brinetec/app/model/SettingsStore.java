/*
 * Reads and writes two app settings in the app's private SharedPreferences file, whose name comes
 * from AppUtils.getPrefsName.
 */
package com.brinetec.app.model;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {
	
	public static void setServerUrl(Context context, String serverUrl) {
		// Store in preferences
		SharedPreferences.Editor editor = context.getSharedPreferences(AppUtils.getPrefsName(context), context.MODE_PRIVATE).edit();
		editor.putString("serverUrl", serverUrl);
		// commit writes synchronously, so the value has been saved when the method returns.
		editor.commit();
	}

	/**
	 * Returns null when no server URL has been stored yet.
	 */
	public static String getServerUrl(Context context) {
		// Check preferences
		return context.getSharedPreferences(AppUtils.getPrefsName(context), context.MODE_PRIVATE).getString("serverUrl", null);
	}

	public static void setPushCheckDelay(Context context, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(AppUtils.getPrefsName(context), context.MODE_PRIVATE).edit();
		editor.putInt("pushCheckDelay", value);
		editor.commit();
	}
	
	public static int getPushCheckDelay(Context context) {
		// Defaults to 15*60 = 900 when no value has been stored.
		return context.getSharedPreferences(AppUtils.getPrefsName(context), context.MODE_PRIVATE).getInt("pushCheckDelay", 15*60);
	}
}
