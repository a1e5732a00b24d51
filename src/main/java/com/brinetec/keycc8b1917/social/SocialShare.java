/*
 * Static entry point for sharing. share packs the title, url and prefix into a ShareContent and
 * shows it through one ShareDialog instance that all callers share.
 */
package com.brinetec.keycc8b1917.social;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class SocialShare {

	private static ShareDialog dialog = new ShareDialog();
	
	private static boolean initialized = false;
	
    /**
     * Initializes the sharing once; the density utility it set up is now AppUtils.dpToPx.
     */
    public static void init(Context context) {
    	
    	// This method should be only run once
    	if (!initialized) {
    		// Only records that init ran; repeat calls do nothing.
    		initialized = true;
        }
    }
	
    public static void share(Activity activity, String title, String url, String prefix) {    	
       	    
        ShareContent content = new ShareContent();
        content.subject = title;
        content.body = url;
    	// A null prefix becomes empty so that the targets' prefix.equals check works. The title
    	// and url are passed as given, and a null or empty one makes ShareDialog show its
    	// no-content dialog instead.
    	content.prefix = prefix != null ? prefix: "";
        
    	dialog.showShareDialog(activity, content);

    }    
   
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
    	
    }
    
    public static void onPause(Activity activity) {
    	
    }
    
    public static void onResume(Activity activity) {
    	    	
    }

    public static void onDestroy(Activity activity) {
    	
    }
}
