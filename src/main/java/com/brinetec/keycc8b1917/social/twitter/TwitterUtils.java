package com.brinetec.keycc8b1917.social.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinetec.keycc8b1917.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Builds a twitter4j client from the app's consumer credentials and the access token stored in
 * preferences.
 */
public class TwitterUtils {

	/**
	 * Makes a network request, so it must run off the UI thread. Any TwitterException, including a
	 * network failure, counts as not authenticated.
	 */
	public static boolean isAuthenticated(Context context,
			SharedPreferences prefs) {

		String token = prefs.getString("oauth_token", "");
		String secret = prefs.getString("oauth_token_secret", "");

		// Create AccessToken Instance
		AccessToken accessToken = new AccessToken(token, secret);

		// Create Twitter Object and set the Consumer/Access Token Key/Secret
		// Key
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(context.getString(R.string.twitter_key),
				context.getString(R.string.twitter_secret));
		twitter.setOAuthAccessToken(accessToken);

		try {
			twitter.getAccountSettings();
			return true;
		} catch (TwitterException ex) {
			return false;
		}
	}

	/**
	 * Throws TwitterException on failure; TweetThread shows the error.
	 */
	public static void postStatus(Context context, SharedPreferences prefs,
			String tweet) throws TwitterException {

		// Get the token/secret from Shared Preferences
		String token = prefs.getString("oauth_token", "");
		// Same keys AccessTokenTask writes. An empty pair makes the request fail instead of asking
		// for authorization.
		String secret = prefs.getString("oauth_token_secret", "");

		// Create AccessToken Instance
		AccessToken accessToken = new AccessToken(token, secret);

		// Create Twitter Object and set the Consumer/Access Token Key/Secret
		// Key
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(context.getString(R.string.twitter_key),
				context.getString(R.string.twitter_secret));
		twitter.setOAuthAccessToken(accessToken);

		twitter.updateStatus(tweet);
	}
}
