// Stand-in for the Google Mobile Ads SDK ad request: carries nothing, since no ad is loaded.
package com.google.android.gms.ads;

public final class AdRequest {

	AdRequest() {
	}

	public static final class Builder {

		public Builder() {
		}

		/** Add a test device: ignored. */
		public Builder b(String deviceId) {
			return this;
		}

		/** Build the request. */
		public AdRequest a() {
			return new AdRequest();
		}
	}
}
