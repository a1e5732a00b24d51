/*
 * Carries the authorization URL from RequestTokenTask's background thread to the UI thread, where
 * it opens the auth dialog on the task's activity.
 */
package com.brinetec.keycc8b1917.social.twitter;

class ShowAuthDialogRunnable implements Runnable {

	final RequestTokenTask owner;
	final String authorizeUrl;

	ShowAuthDialogRunnable(RequestTokenTask owner, String authorizeUrl) {
		this.owner = owner;
		this.authorizeUrl = authorizeUrl;
	}

	public void run() {
		owner.activity.showAuthDialog(authorizeUrl);
	}
}
