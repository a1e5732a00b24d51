package com.brinetec.keycc8b1917.social.twitter;

import android.content.DialogInterface;

/**
 * Handles the done button of the success alert by dismissing it and finishing TwitterActivity,
 * reached through the runnable that built the alert.
 */
class TweetSuccessClickListener implements DialogInterface.OnClickListener {

	final TweetSuccessRunnable owner;

	TweetSuccessClickListener(TweetSuccessRunnable owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		owner.activity.closeActivity();
	}
}
