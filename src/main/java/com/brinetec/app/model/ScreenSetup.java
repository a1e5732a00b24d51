package com.brinetec.app.model;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

public class ScreenSetup {
	
	/** One-time screen set-up at application start; sizes are computed on demand (AppUtils.dpToPx) */
	public static void configure(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		Log.v("BrineTec", "Screen: " + metrics.widthPixels + "x" + metrics.heightPixels + " density " + metrics.density);
	}
}
