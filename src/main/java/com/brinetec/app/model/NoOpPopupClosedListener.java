package com.brinetec.app.model;

import com.appnext.appnextsdk.PopupClosedInterface;

/**
 * Popup close callback for places that need no follow-up action.
 */
final class NoOpPopupClosedListener implements PopupClosedInterface {
	@Override
	public void popupClosed() {
		// nothing to do when the popup closes
	}
}
