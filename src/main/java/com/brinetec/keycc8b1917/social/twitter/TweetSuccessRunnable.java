package com.brinetec.keycc8b1917.social.twitter;

import android.app.AlertDialog;

import com.brinetec.keycc8b1917.R;

/**
 * Shows a non-cancelable alert with the tweet-sent message. Its single done button, via
 * TweetSuccessClickListener, dismisses it and closes TwitterActivity.
 */
class TweetSuccessRunnable implements Runnable {

	final TwitterActivity activity;

	TweetSuccessRunnable(TwitterActivity activity) {
		this.activity = activity;
	}

	public void run() {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(
				activity.getString(R.string.mmdsoc_tweet_sent))
				.setCancelable(false)
				.setPositiveButton(R.string.done,
						new TweetSuccessClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
}
