/*
 * Builds the list of share destinations shown in the share dialog, only once, and caches it in a
 * static field.
 */
package com.brinetec.keycc8b1917.social;

import android.app.Activity;

import com.brinetec.keycc8b1917.social.facebook.FacebookShareProvider;
import com.brinetec.keycc8b1917.social.twitter.TwitterShareProvider;

import java.util.ArrayList;

public class ShareTargets {
	
	private static ArrayList<ShareTarget> targets = null;
	
	public static ArrayList<ShareTarget> getTargets(Activity activity) {
		
		// The list is built only on the first call. Later calls return the same list whatever
		// Activity they pass, so availability is checked once per process.
		if (targets == null) {
			targets = new ArrayList<ShareTarget>();
			
			// Targets are added in this order, which becomes the row order in the dialog;
			// unavailable targets are left out.
			ShareTarget target = new FacebookShareProvider(activity);
			if (target.isAvailable()) {
				targets.add(target);
			}			
						
			target = new TwitterShareProvider(activity);
			if (target.isAvailable()) {
				targets.add(target);
			}							
			
			target = new GooglePlusShareTarget(activity);
			if (target.isAvailable()) {
				targets.add(target);
			}
			
			target = new EmailShareTarget(activity);
			if (target.isAvailable()) {
				targets.add(target);
			}
			
			target = new MoreShareTarget(activity);
			if (target.isAvailable()) {
				targets.add(target);
			}
			
		}
		
		return targets;
	}
	
}
