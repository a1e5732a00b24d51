// Stand-in for an AppNext ad SDK listener: told when the ad has loaded.
package com.appnext.appnextsdk;

public interface OnAdLoadInterface {
	void adLoaded();
}
