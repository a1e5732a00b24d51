/*
 * Email share target that is always listed; it hands the subject and body to a mail app through a
 * mailto URI.
 */
package com.brinetec.keycc8b1917.social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brinetec.keycc8b1917.R;

public class EmailShareTarget implements ShareTarget {

	private Activity activity = null; 
	
	public EmailShareTarget(Activity activity) {
		this.activity = activity;
	}
	   
	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public String getLabel() {
		return "Email";
	}
	
	@Override
	public void share(Activity activity, ShareContent content) {
		// A non-empty prefix is placed before the body, separated by a blank line; for example,
		// prefix "A" and body "B" give "A\n\nB".
		String preMessage = content.prefix.equals("") ? "" : content.prefix  + "\n\n";
    	String emailSubject = content.subject;
        String emailBody = preMessage + content.body;
        // Both parts are percent-encoded with Uri.encode so that spaces, ampersands and newlines
        // survive inside the query string.
        String uri = "mailto:?subject=" + Uri.encode(emailSubject) + "&body=" + Uri.encode(emailBody);

        Intent emailLaunch = new Intent("android.intent.action.VIEW");
        emailLaunch.setData(Uri.parse(uri));
        
        activity.startActivity(emailLaunch);
	}

	@Override
	public int getIconResId() {
		return R.drawable.icon_email;
	}

	
}
