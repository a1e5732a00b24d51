// Stand-in for Google Analytics (obfuscated name of its entry point): hands out trackers that send nothing.
package com.google.android.gms.a;

import android.content.Context;

public final class a {

	private static a instance;

	private a() {
	}

	/** The shared instance. */
	public static synchronized a a(Context context) {
		if (instance == null)
			instance = new a();
		return instance;
	}

	/** A tracker for the given tracking id. */
	public g a(String trackingId) {
		return new g();
	}
}
