// Stand-in for an AppNext ad SDK listener: told when there is no ad to show.
package com.appnext.appnextsdk;

public interface NoAdsInterface {
	void noAds();
}
