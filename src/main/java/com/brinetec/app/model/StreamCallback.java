package com.brinetec.app.model;

/**
 * Receives the result of a {@link StreamLoader}, on the UI thread.
 */
public interface StreamCallback {
	void onFeedLoaded(FeedModel feed);
	void onLoadFailed();
}
