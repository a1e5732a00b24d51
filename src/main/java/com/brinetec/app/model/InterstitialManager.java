/*
 * Decides whether to open InterstitialActivity, at most once per app session, from a setting text
 * of never, everytime, onceperday or onceperweek. The time of the last showing is kept in seconds
 * in shared preferences and is written just before the activity starts.
 */
package com.brinetec.app.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brinetec.keycc8b1917.activities.InterstitialActivity;

public class InterstitialManager {

	public static void showInterstitialIfDue(Context context, TextBlock interstitialShow)
	{
		GlobalState globalState = AppUtils.initAppState(context);
		// Do not show if already shown within this app session
		if (globalState.interstitialShown)
			return;

		boolean mustAppear = false;
		if (interstitialShow.text.equals("never"))
			// Do never show
			mustAppear = false;
		else
		if (interstitialShow.text.equals("everytime"))
			// Show every time
			mustAppear = true;
		else
		{
			// Show based on preferences
			long latestAppearance = getLatestAppearance(context);
			// With no stored time the default of 0 makes the daily and weekly rules pass at once;
			// a setting text other than the four listed never shows.
			long now = System.currentTimeMillis()/1000;
			if (interstitialShow.text.equals("onceperday"))
				// Once per day
			{
				// Times are in seconds: with a last showing at 1000, the daily rule needs now
				// above 87400 and the weekly rule above 605800.
				if (now > latestAppearance+86400)
					mustAppear = true;
			}
			else
			if (interstitialShow.text.equals("onceperweek"))
				// Once per week
			{
				if (now > latestAppearance+7*86400)
					mustAppear = true;
			}
		}

		if (mustAppear)
		{
			globalState.interstitialShown = true;
			saveLatestAppearance(context);
			// The activity is started through a cast of context to Activity, so the caller must
			// pass an Activity.
			Intent intent = new Intent(context, InterstitialActivity.class);
			((Activity)context).startActivityForResult(intent, 0);
		}
	}

	private static long getLatestAppearance(Context context) {
	    SharedPreferences prefs = context.getSharedPreferences(AppUtils.getPrefsName(context), Context.MODE_PRIVATE);
	    long appearance = prefs.getLong("interstitialLatestAppearance", 0);
	    return appearance;
	}

	private static void saveLatestAppearance(Context context) {

		SharedPreferences prefs = context.getSharedPreferences(AppUtils.getPrefsName(context), Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
	    long now = System.currentTimeMillis()/1000;
	    editor.putLong("interstitialLatestAppearance", now);
	    editor.commit();
	}

}
