// Stand-in for the Google Mobile Ads SDK ad request builder under its obfuscated name: new d().a() builds a request.
package com.google.android.gms.ads;

public final class d {

	public d() {
	}

	/** Build the request. */
	public AdRequest a() {
		return new AdRequest();
	}
}
