/*
 * Click listener for the arrow at the end of a share-dialog row. A click calls that row's target's
 * share with the stored activity and content, and leaves the dialog open.
 */
package com.brinetec.keycc8b1917.social;

import android.app.Activity;
import android.view.View;

class ShareArrowListener implements View.OnClickListener {

	final ShareDialog shareDialog;
	final ShareTarget target;
	final Activity activity;
	final ShareContent content;
	
	ShareArrowListener(ShareDialog shareDialog, ShareTarget target, Activity activity, ShareContent content) {
		this.shareDialog = shareDialog;
		this.target = target;
		this.activity = activity;
		this.content = content;
	}
	
	@Override
	public void onClick(View v) {
		target.share(this.activity, this.content);		
	}
	
}
