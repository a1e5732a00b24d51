/*
 * Background step that exchanges the OAuth verifier for an access token and stores the token and
 * secret in shared preferences. It then loads them back into the consumer and asks TwitterActivity
 * to post the tweet. Any failure is reported through showError. The activity's authorizing flag is
 * cleared at the end either way, so a later auth-dialog callback can start a new exchange.
 */
package com.brinetec.keycc8b1917.social.twitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

public class AccessTokenTask extends AsyncTask<String, Void, Void> {

	final TwitterActivity activity;
	private OAuthConsumer consumer;
	private OAuthProvider provider;
	private SharedPreferences preferences;

	public AccessTokenTask(TwitterActivity activity, Context context,
			OAuthConsumer consumer, OAuthProvider provider,
			SharedPreferences preferences) {
		this.activity = activity;
		this.consumer = consumer;
		this.provider = provider;
		this.preferences = preferences;
	}

	protected Void fetchAccessToken(String... params) {

		// Takes the first argument given to execute. DialogAuthListener passes exactly one
		// argument, the verifier.
		String verifier = params[0];

		try {
			// Get the token
			provider.retrieveAccessToken(consumer, verifier);

			// Store the Access Token Details
			SharedPreferences.Editor edit = preferences.edit();
			// These keys must match the ones that TwitterUtils.isAuthenticated and postStatus
			// read.
			edit.putString("oauth_token", consumer.getToken());
			edit.putString("oauth_token_secret", consumer.getTokenSecret());
			edit.commit();

			String token = preferences.getString("oauth_token", "");
			String secret = preferences.getString("oauth_token_secret",
					"");

			consumer.setTokenWithSecret(token, secret);

			// We have the access token, we can now send the tweet
			sendTweet();

			Log.i("MMDSCL", "OAuth - Access Token Retrieved");

		} catch (Exception e) {
			Log.e("MMDSCL", "OAuth - Access Token Retrieval Error", e);
			activity
					.showError("Twitter access authentication error. Check your twitter keys/secrets.");
		}

		// Reached after success and after a caught failure alike.
		activity.authorizing = false;
		
		return null;
	}

	/**
	 * postTweet only queues the progress dialog and starts a TweetThread. This catch covers
	 * starting it; errors from the post itself are reported by TweetThread.
	 */
	private void sendTweet() {

		try {
			activity.postTweet();
		} catch (Exception e) {
			Log.e("MMDSCL", "OAuth - Error sending to Twitter", e);
			activity
					.showError("Twitter access authentication error. Check your twitter keys/secrets.");
		}
	}

	@Override
	protected Void doInBackground(String... params) {
		return fetchAccessToken(params);
	}
}
