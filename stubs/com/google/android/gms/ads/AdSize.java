// Stand-in for the Google Mobile Ads SDK ad size: only the banner size the app asks for.
package com.google.android.gms.ads;

public final class AdSize {

	/** The banner size. */
	public static final AdSize a = new AdSize();

	private AdSize() {
	}
}
