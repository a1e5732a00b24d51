/*
 * Share target offered only when both the twitter_key and twitter_secret string resources are
 * non-empty. Sharing launches TwitterActivity with the content under "shareEntity", the key that
 * activity reads.
 */
package com.brinetec.keycc8b1917.social.twitter;

import android.app.Activity;
import android.content.Intent;

import com.brinetec.keycc8b1917.R;
import com.brinetec.keycc8b1917.social.ShareContent;
import com.brinetec.keycc8b1917.social.ShareTarget;

public class TwitterShareProvider implements ShareTarget {

	private Activity activity = null;

	public TwitterShareProvider(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isAvailable() {

		String twitterKey = activity.getString(R.string.twitter_key);
		String twitterSecret = activity.getString(R.string.twitter_secret);

		if (twitterKey != null && !twitterKey.equals("")
				&& twitterSecret != null && !twitterSecret.equals("")) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	public String getLabel() {
		return "Twitter";
	}

	/**
	 * As in FacebookShareProvider, the passed activity, not the stored field, starts the intent.
	 */
	@Override
	public void share(Activity activity, ShareContent entity) {

		Intent i = new Intent(activity, TwitterActivity.class);
		i.putExtra("shareEntity", entity);
		activity.startActivity(i);
	}

	@Override
	public int getIconResId() {
		return R.drawable.icon_twitter;
	}

}
