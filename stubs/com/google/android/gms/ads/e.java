// Stand-in for the Google Mobile Ads SDK ad size under its obfuscated name: e.a is the banner size.
package com.google.android.gms.ads;

public final class e {

	public static final AdSize a = AdSize.a;

	private e() {
	}
}
