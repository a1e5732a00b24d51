// Stand-in for the Google Mobile Ads SDK banner view: an empty view that never loads or shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		// no ad is ever requested, so the unit id is not kept
	}

	public void setAdSize(AdSize adSize) {
		// the view stays empty and takes no space
	}

	/** Load an ad: does nothing. */
	public void loadAd(AdRequest request) {
	}

	/** Obfuscated name of loadAd: does nothing. */
	public void a(AdRequest request) {
	}

	/** Destroy: nothing to release. */
	public void a() {
	}

	/** Pause: nothing to pause. */
	public void b() {
	}

	/** Resume: nothing to resume. */
	public void c() {
	}
}
