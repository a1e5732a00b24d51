/*
 * Posts the shared subject and body as one status on a worker thread. It then hides the progress
 * dialog and shows either success or, on any exception, the exception's message.
 */
package com.brinetec.keycc8b1917.social.twitter;

class TweetThread extends Thread {

	final TwitterActivity activity;

	TweetThread(TwitterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// Subject and body are joined with one space: subject "Hi" and body "link" give "Hi
			// link".
			String statusText = activity.shareEntity.subject + " "
					+ activity.shareEntity.body;

			TwitterUtils.postStatus(activity, activity.preferences, statusText);
			activity.hideProgress();
			activity.showSuccess();

		} catch (Exception e1) {
			e1.printStackTrace();
			activity.hideProgress();
			activity.showError(e1.getMessage());
		}
	}
}
