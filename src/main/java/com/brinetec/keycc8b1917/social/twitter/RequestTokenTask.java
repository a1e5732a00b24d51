/*
 * Fetches an OAuth request token in the background. It then has TwitterActivity show the
 * authorization page at the returned URL, on the UI thread. Failures are logged and reported
 * through showError.
 */
package com.brinetec.keycc8b1917.social.twitter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

public class RequestTokenTask extends AsyncTask<Void, Void, Void> {

	private OAuthConsumer consumer;
	private OAuthProvider provider;
	final TwitterActivity activity;

	public RequestTokenTask(TwitterActivity activity, Context context,
			OAuthConsumer consumer, OAuthProvider provider) {
		this.activity = activity;
		this.consumer = consumer;
		this.provider = provider;
	}

	protected Void requestToken(Void... params) {
		try {
			// The callback URL given to retrieveRequestToken must match the prefix
			// TwitterAuthWebViewClient watches for, because that redirect is how the verifier
			// comes back.
			Log.i("MMDSCL", "Retrieving request token");

			// Get Request Token
			String authorizeUrl = provider.retrieveRequestToken(consumer,
					"twittercb://www.anything.com");

			Log.i("MMDSCL", "Showing dialog with the authorize URL : "
					+ authorizeUrl);

			// Show Dialog
			activity.runOnUiThread(new ShowAuthDialogRunnable(this,
					authorizeUrl));

		} catch (Exception e) {
			Log.e("MMDSCL", "Error during OAUth retrieve request token", e);
			activity.showError("Twitter application not authorized by the user (request)");
		}

		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {

		return requestToken(params);
	}
}
