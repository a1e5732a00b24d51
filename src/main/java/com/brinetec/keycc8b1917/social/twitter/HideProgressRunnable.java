/*
 * Dismisses and clears the activity's progress dialog; hideProgress runs it on the UI thread.
 */
package com.brinetec.keycc8b1917.social.twitter;

class HideProgressRunnable implements Runnable {

	final TwitterActivity activity;

	HideProgressRunnable(TwitterActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.progressDialog.dismiss();
		activity.progressDialog = null;
	}
}
