/*
 * Shows a non-cancelable error alert on the UI thread; its only button, through
 * TweetErrorClickListener, closes TwitterActivity.
 */
package com.brinetec.keycc8b1917.social.twitter;

import android.app.AlertDialog;

import com.brinetec.keycc8b1917.R;

class TweetErrorRunnable implements Runnable {

	final TwitterActivity activity;
	final String message;

	TweetErrorRunnable(TwitterActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	public void run() {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		String signature = activity.getString(R.string.signature);
		String mmdsocUnableToPublish = activity
				.getString(R.string.mmdsoc_unable_to_publish);

		// The detailed message is appended only when the signature resource is "debug". Example:
		// message "timeout" gives the generic text followed by " - timeout"; any other signature
		// shows only the generic text.
		if (signature.equals("debug")) {
			mmdsocUnableToPublish += " - " + message;
		}

		builder.setTitle(R.string.something_happened)
				.setMessage(mmdsocUnableToPublish)
				.setCancelable(false)
				.setPositiveButton(R.string.done,
						new TweetErrorClickListener(this));

		AlertDialog alert = builder.create();
		alert.show();
	}
}
