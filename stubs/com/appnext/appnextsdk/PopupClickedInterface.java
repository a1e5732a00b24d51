// Stand-in for an AppNext ad SDK listener: told when the ad popup was clicked.
package com.appnext.appnextsdk;

public interface PopupClickedInterface {
	void popupClicked();
}
