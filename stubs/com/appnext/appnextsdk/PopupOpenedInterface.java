// Stand-in for an AppNext ad SDK listener: told when the ad popup opened.
package com.appnext.appnextsdk;

public interface PopupOpenedInterface {
	void popupOpened();
}
