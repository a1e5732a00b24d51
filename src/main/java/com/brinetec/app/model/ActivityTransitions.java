/*
 * Chooses the window animation for activity switches from a transition name carried in intent
 * extras. setTransitionExtras copies parameter 1 of a "state" URL into the new intent as the
 * entering animation, and parameter 2 into the calling activity's own intent as the return
 * animation. playGoAnimation and playBackAnimation read those extras back and pass the name to
 * playAnimation, which maps it to animation resources.
 */
package com.brinetec.app.model;

import android.app.Activity;
import android.content.Intent;

import com.brinetec.keycc8b1917.R;

public class ActivityTransitions {
	
	public static void setTransitionExtras(Activity activity, Intent intent, ActionUrl goUrl) {
		if (goUrl != null && "state".equals(goUrl.getScheme())) {
			intent.putExtra("goanim", goUrl.getParam(1));
			String backAnim = goUrl.getParam(2);
			// This goes on the current activity's intent, not the new one, so a later
			// playBackAnimation call on this activity finds it.
			activity.getIntent().putExtra("backanim", backAnim);
		}
	}
	
	public static void playGoAnimation(Activity activity) {
		if (activity.getIntent().getExtras() == null) {
			playAnimation(activity, null);
		} else {
			playAnimation(activity, activity.getIntent().getExtras().getString("goanim"));
		}
	}
	
	public static void playBackAnimation(Activity activity) {
		if (activity.getIntent().getExtras() == null) {
			playAnimation(activity, null);
		} else {
			playAnimation(activity, activity.getIntent().getExtras().getString("backanim"));
		}
	}
	
	protected static void playAnimation(Activity activity, String anim) {
		// reset to no transition first
		AppUtils.overrideTransition(activity, 0, 0);

		// Any name other than these five falls through, so the zero transition set above stays in
		// effect.
		if (anim != null) {
			if (anim.equals("fade")) {
				AppUtils.overrideTransition(activity, R.anim.fadein, R.anim.fadeout);
			} else if (anim.equals("slideleft")) {
				AppUtils.overrideTransition(activity, R.anim.slideinright, R.anim.slideoutleft);
			} else if (anim.equals("slideright")) {
				AppUtils.overrideTransition(activity, R.anim.slideinleft, R.anim.slideoutright);
			} else if (anim.equals("zoomin")) {
				// Only the entering side animates here; 0 leaves the exit unanimated, and zoomout
				// does the reverse.
				AppUtils.overrideTransition(activity, R.anim.zoomenter, 0);
			} else if (anim.equals("zoomout")) {
				AppUtils.overrideTransition(activity, 0, R.anim.zoomexit);
			}
		}
	}

}
