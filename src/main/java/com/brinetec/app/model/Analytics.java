/*
 * Records page views through tracker objects from the com.google.android.gms library.
 * trackPageView first checks that the tracking id string resource is not empty. It then takes a
 * tracker from a static map that every caller shares, creating and storing one the first time a
 * type is asked for, and sends the hit through it.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.app.R;

import java.util.HashMap;

public class Analytics {
	
	private static TrackerService currentTracker = TrackerService.GOOGLE_ANALYTICS;
	
	/**
	 * Holds one tracker per TrackerType, created on first use by getTracker and reused by all
	 * later calls in the process.
	 */
	private static HashMap<TrackerType, com.google.android.gms.a.g> trackers = new HashMap<TrackerType, com.google.android.gms.a.g>();

	
	public static void setTrackerType(TrackerService tracker) {
		currentTracker = tracker;
	}

	public static void trackPageView(Context context, String title) {
		// Returns before anything is built or sent when the tracking id resource is empty.
		if (!isAnalyticsReady(context)) 
			return;
		
		// Every page view uses the APP_TRACKER entry, so repeated calls reuse one cached tracker.
		com.google.android.gms.a.g tracker = getTracker(context, TrackerType.APP_TRACKER);
		tracker.a(title);
		
		tracker.a(new com.google.android.gms.a.d().a());
		System.err.println("Analytics appPageViewed " + title + "to ID " + context.getString(R.string.google_analytics_tracking_id));
	}
	
	/**
	 * return the tracker related to the type
	 */
	private static synchronized com.google.android.gms.a.g getTracker(Context context, TrackerType trackerId) {
		// The method is synchronized, so two threads asking for the same type at once cannot both
		// build and store a tracker; only the first call for a type creates one.
		if (!trackers.containsKey(trackerId)) {
			com.google.android.gms.a.a analytics = com.google.android.gms.a.a.a(context);
			com.google.android.gms.a.g tracker = analytics.a(context.getString(R.string.google_analytics_tracking_id));
			tracker.a(300L);
			tracker.a(true);
			trackers.put(trackerId, tracker);
		}
		return trackers.get(trackerId);
	}

    private static boolean isAnalyticsReady(Context context) {
        if (context.getString(R.string.google_analytics_tracking_id).equals("")) {
            System.err.println("Analytics not ready..");
            return false;
        } else {
            return true;
        }
    }
	
}
