/*
 * Share target for the Google+ app. It is offered only when that package is installed, and it
 * shares by sending a plain-text ACTION_SEND intent addressed to that package, with the prefix
 * placed before the body as the other targets do.
 */
package com.brinetec.keycc8b1917.social;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.brinetec.keycc8b1917.R;

public class GooglePlusShareTarget implements ShareTarget {

	private Activity activity = null; 
	
	public GooglePlusShareTarget(Activity activity) {
		this.activity = activity;
	}
	   
	@Override
	public boolean isAvailable() {
		boolean available = false;
    	// getPackageInfo throws NameNotFoundException when the package is absent, so reaching the
    	// next line means it is installed.
    	try {
    	     this.activity.getPackageManager().getPackageInfo("com.google.android.apps.plus", 0);
    	     available = true;
    	} catch (PackageManager.NameNotFoundException e) {
    		available = false;
    	}
    	
    	return available;	
	}

	@Override
	public String getLabel() {
		return "Google +";
	}
	
	@Override
	public void share(Activity activity, ShareContent content) {
		final Intent intent = new Intent().setAction(Intent.ACTION_SEND);
		
        // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET marks the launched activity to be cleared from the
        // task when the task is reset.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    	String preMessage = content.prefix.equals("") ? "" : content.prefix  + "\n\n";
        String gBody = preMessage + content.body;
        
        intent.putExtra(Intent.EXTRA_SUBJECT, content.subject);
        intent.putExtra(Intent.EXTRA_TEXT, gBody);
        intent.setType("text/plain");
        // Restricting the intent to this package sends it to that app rather than to any app that
        // accepts text.
        intent.setPackage("com.google.android.apps.plus");
        
        activity.startActivity(intent);
	}

	@Override
	public int getIconResId() {
		return R.drawable.icon_googleplus;
	}

	
}
