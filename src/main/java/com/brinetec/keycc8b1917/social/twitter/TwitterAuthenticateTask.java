/*
 * Background first step of the Twitter flow. It checks the stored access token against Twitter and
 * posts right away if it works. Otherwise it builds a signpost consumer from the app's key and
 * secret and a provider from twitter4j's configured OAuth URLs, then starts RequestTokenTask.
 * onPostExecute routes to the empty onResult hook.
 */
package com.brinetec.keycc8b1917.social.twitter;

import android.os.AsyncTask;
import android.util.Log;

import com.brinetec.keycc8b1917.R;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import twitter4j.conf.ConfigurationContext;

class TwitterAuthenticateTask extends AsyncTask<Void, Void, Void> {

	final TwitterActivity activity;

	TwitterAuthenticateTask(TwitterActivity activity) {
		this.activity = activity;
	}

	protected Void authenticate(Void... params) {

		// isAuthenticated makes a network call, getAccountSettings, which is why this runs in
		// doInBackground.
		if (TwitterUtils.isAuthenticated(activity, activity.preferences)) {

			Log.d("MMDSCL",
					"User is already authenticated for Twitter. No need for full procedure.");

			activity.postTweet();

		} else {

			try {
				activity.consumer = new CommonsHttpOAuthConsumer(
						activity.getString(R.string.twitter_key),
						activity.getString(R.string.twitter_secret));

				activity.provider = new CommonsHttpOAuthProvider(
						ConfigurationContext.getInstance().getOAuthRequestTokenURL(),
						ConfigurationContext.getInstance().getOAuthAccessTokenURL(),
						ConfigurationContext.getInstance().getOAuthAuthorizationURL());

			} catch (Exception e) {
				Log.e("MMDSCL", "Error creating consumer / provider", e);
				activity.showError("OAuth error");
			}

			Log.i("MMDSCL", "Starting task to retrieve request token.");

			// Runs after the catch as well, with whatever consumer and provider were assigned.
			new RequestTokenTask(activity, activity, activity.consumer,
					activity.provider).execute();
		}

		return null;
	}

	/**
	 * Runs on the UI thread after authenticate returns; it does nothing.
	 */
	protected void onResult(Void result) {
	}

	@Override
	protected Void doInBackground(Void... params) {
		return authenticate(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onResult(result);
	}
}
