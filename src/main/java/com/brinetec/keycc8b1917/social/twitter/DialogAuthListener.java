/*
 * Reacts to the result of the Twitter authorization page, and both outcomes dismiss the dialog.
 * Approval starts AccessTokenTask with the verifier, and denial closes TwitterActivity.
 */
package com.brinetec.keycc8b1917.social.twitter;

import android.app.Dialog;
import android.util.Log;

class DialogAuthListener implements AuthListener {

	final TwitterActivity activity;
	final Dialog dialog;

	DialogAuthListener(TwitterActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onAuthorized(String token, String verifier) {

		dialog.dismiss();

		// The flag stops a second redirect from starting another token exchange while one is
		// running; AccessTokenTask clears it when done.
		if (!activity.authorizing) {
			activity.authorizing = true;

			Log.d("MMDSCL",
					"Twitter: App has been authorized by the user");

			AccessTokenTask accessTokenTask = new AccessTokenTask(activity,
					activity, activity.consumer, activity.provider,
					activity.preferences);
			accessTokenTask.execute(verifier);
		}
	}

	public void onDenied() {
		dialog.dismiss();
		activity.closeActivity();
	}

}
