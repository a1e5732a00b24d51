// Stand-in for the AppNext ad SDK: it has no ad to show, so showBubble() reports "no ads" to the app's listener.
package com.appnext.appnextsdk;

import android.app.Activity;

public class Appnext {

	private NoAdsInterface noAdsInterface;

	public Appnext(Activity activity) {
	}

	public void setAdLoadInterface(OnAdLoadInterface adLoadInterface) {
		// no ad is ever loaded
	}

	public void setNoAdsInterface(NoAdsInterface noAdsInterface) {
		this.noAdsInterface = noAdsInterface;
	}

	public void setPopupOpenedInterface(PopupOpenedInterface popupOpenedInterface) {
		// no popup is ever opened
	}

	public void setPopupClosedCallback(PopupClosedInterface popupClosedInterface) {
		// no popup is ever closed
	}

	public void setPopupClickedCallback(PopupClickedInterface popupClickedInterface) {
		// no popup is ever clicked
	}

	public void setAppID(String appId) {
		// nothing is requested from the ad server
	}

	/** Show the ad bubble: there is no ad, so the "no ads" listener is told. */
	public void showBubble() {
		if (noAdsInterface != null)
			noAdsInterface.noAds();
	}

	public boolean isBubbleVisible() {
		return false;
	}

	public void hideBubble() {
	}
}
