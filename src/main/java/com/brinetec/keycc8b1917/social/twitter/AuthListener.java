package com.brinetec.keycc8b1917.social.twitter;

/**
 * Callback pair that TwitterAuthWebViewClient fires when the authorization page redirects to the
 * app's callback URL.
 */
public interface AuthListener {

	public void onAuthorized(String token, String verifier);

	public void onDenied();

}
