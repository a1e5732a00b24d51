/*
 * Builds and shows an indeterminate progress dialog on the UI thread. It stores the dialog in the
 * activity's progressDialog field so HideProgressRunnable can dismiss it later.
 */
package com.brinetec.keycc8b1917.social.twitter;

import android.app.ProgressDialog;

import com.brinetec.keycc8b1917.R;

class ShowProgressRunnable implements Runnable {

	final TwitterActivity activity;

	ShowProgressRunnable(TwitterActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setTitle(activity.getString(R.string.processing));
		activity.progressDialog.setMessage(activity.getString(R.string.please_wait));
		// Non-cancelable, so the user cannot dismiss it while the tweet is being posted.
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.setIndeterminate(true);
		activity.progressDialog.show();
	}
}
