/*
 * Stores one blocked flag in the app's private preferences file, named by AppUtils.getPrefsName;
 * isApplicationAllowed returns its inverse and defaults to allowed when the flag was never
 * written.
 */
package com.brinetec.app.model;

import android.content.Context;
import android.content.SharedPreferences;

public class AppBlockPrefs {
	public static boolean isApplicationAllowed(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(AppUtils.getPrefsName(ctx), Context.MODE_PRIVATE);
		return !prefs.getBoolean("blockedapplication", false);
	}
	
	public static void setApplicationBlocked(Context ctx, boolean blocked) {
		SharedPreferences prefs = ctx.getSharedPreferences(AppUtils.getPrefsName(ctx), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("blockedapplication", blocked);
		editor.commit();
	}
}
