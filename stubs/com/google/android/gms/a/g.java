// Stand-in for a Google Analytics tracker (obfuscated name): takes the settings and hits, and sends nothing.
package com.google.android.gms.a;

import java.util.Map;

public final class g {

	g() {
	}

	/** Set the screen name: ignored. */
	public void a(String screenName) {
	}

	/** Send a hit: nothing is sent. */
	public void a(Map<String, String> hit) {
	}

	/** Set the session timeout in seconds: ignored. */
	public void a(long seconds) {
	}

	/** Turn on automatic tracking: ignored. */
	public void a(boolean enabled) {
	}
}
