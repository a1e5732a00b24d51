// Stand-in for an AppNext ad SDK listener: told when the ad popup closed.
package com.appnext.appnextsdk;

public interface PopupClosedInterface {
	void popupClosed();
}
