/*
 * Watches the auth web view for navigation to the app's callback URL and turns it into an
 * AuthListener call. A non-empty "denied" query parameter means refusal; otherwise the oauth_token
 * and oauth_verifier parameters are passed on. Any other URL goes to the default handling.
 */
package com.brinetec.keycc8b1917.social.twitter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TwitterAuthWebViewClient extends WebViewClient {

	private AuthListener authListener = null;

	public TwitterAuthWebViewClient(Context context) {
	}

	public void setAuthListener(AuthListener authListener) {
		this.authListener = authListener;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		// Only the loading URL is trimmed, and both sides are lowercased, so the prefix match
		// ignores case.
		if (url.trim().toLowerCase()
				.startsWith("twittercb://www.anything.com".toLowerCase())) {

			Uri uri = Uri.parse(url);

			String denied = uri.getQueryParameter("denied");
			if (denied == null || denied.equals("")) {
				String token = uri.getQueryParameter("oauth_token");
				String verifier = uri.getQueryParameter("oauth_verifier");

				// With no listener set, the callback URL produces no call at all.
				if (authListener != null) {
					authListener.onAuthorized(token, verifier);
				}

			} else {
				if (authListener != null) {
					authListener.onDenied();
				}
			}

		} else {
			super.onPageStarted(view, url, favicon);
		}
	}

}
