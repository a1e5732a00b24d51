/*
 * Handles the single button of the error alert by dismissing it and finishing TwitterActivity,
 * reached through the runnable that built the alert.
 */
package com.brinetec.keycc8b1917.social.twitter;

import android.content.DialogInterface;

class TweetErrorClickListener implements DialogInterface.OnClickListener {

	final TweetErrorRunnable owner;

	TweetErrorClickListener(TweetErrorRunnable owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		owner.activity.closeActivity();
	}
}
