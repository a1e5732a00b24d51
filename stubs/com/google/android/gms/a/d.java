// Stand-in for the Google Analytics screen-view hit builder (obfuscated name): builds an empty hit.
package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

public final class d {

	public d() {
	}

	/** Build the hit. */
	public Map<String, String> a() {
		return new HashMap<String, String>();
	}
}
