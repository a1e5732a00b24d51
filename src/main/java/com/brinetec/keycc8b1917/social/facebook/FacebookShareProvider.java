/*
 * Share target that reports Facebook as usable only when the facebook_app_id string resource is
 * non-empty. Sharing launches FacebookActivity with the content under the "shareEntity" extra, the
 * key that activity reads.
 */
package com.brinetec.keycc8b1917.social.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;
import com.brinetec.keycc8b1917.R;
import com.brinetec.keycc8b1917.social.ShareContent;
import com.brinetec.keycc8b1917.social.ShareTarget;

public class FacebookShareProvider implements ShareTarget {

	/**
	 * Not read or assigned anywhere in this class beyond its initial null.
	 */
	@SuppressWarnings("unused")
	private static Session session = null;
	private Activity activity = null;

	public FacebookShareProvider(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isAvailable() {
		String facebookAppId = activity.getString(R.string.facebook_app_id);
		if (facebookAppId != null && !facebookAppId.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getLabel() {
		return "Facebook";
	}

	/**
	 * The activity parameter, not the stored field, starts the intent, so the caller's activity is
	 * the one the share screen opens from.
	 */
	@Override
	public void share(Activity activity, ShareContent entity) {

		Intent i = new Intent(activity, FacebookActivity.class);
		i.putExtra("shareEntity", entity);
		activity.startActivity(i);
	}

	@Override
	public int getIconResId() {
		return R.drawable.icon_facebook;
	}

}
