/*
 * Catch-all share target that is always listed. It wraps a plain-text ACTION_SEND intent in the
 * system chooser, so any installed app that accepts text can receive it.
 */
package com.brinetec.keycc8b1917.social;

import android.app.Activity;
import android.content.Intent;

import com.brinetec.keycc8b1917.R;

public class MoreShareTarget implements ShareTarget {

	private Activity activity = null; 
	
	public MoreShareTarget(Activity activity) {
		this.activity = activity;
	}
	   
	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public String getLabel() {
		return this.activity.getString(R.string.mmdsoc_more_options) ;
	}
	
	@Override
	public void share(Activity activity, ShareContent content) {
		Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

    	String preMessage = content.prefix.equals("") ? "" : content.prefix  + "\n\n";
        String body = preMessage + content.body;

        share.putExtra(Intent.EXTRA_SUBJECT, content.subject);
        share.putExtra(Intent.EXTRA_TEXT, body);

        // The label and the chooser title come from the Activity given to the constructor, while
        // the chooser itself is started from the Activity passed to share.
        activity.startActivity(Intent.createChooser(share,  this.activity.getString(R.string.share)));
        
	}

	@Override
	public int getIconResId() {
		return R.drawable.icon_share;
	}
	
}
