/*
 * One sharing destination: an availability check, a row label and icon, and the share action.
 */
package com.brinetec.keycc8b1917.social;

import android.app.Activity;

public interface ShareTarget {

	boolean isAvailable();
	
	String getLabel();
	
	void share(Activity activity, ShareContent content);

	int getIconResId();
	
}
