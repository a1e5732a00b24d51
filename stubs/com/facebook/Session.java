// Stand-in for the Facebook SDK 3 login session: there is no Facebook sign-in here.
package com.facebook;

/**
 * StatusCallback is empty here; the Facebook SDK's declares call(session, state, exception).
 */
public final class Session {

	private Session() {
	}

	/** Told of session state changes; none happen here. */
	public interface StatusCallback {
	}
}
