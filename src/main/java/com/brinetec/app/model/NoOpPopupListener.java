package com.brinetec.app.model;

import com.appnext.appnextsdk.PopupOpenedInterface;

final class NoOpPopupListener implements PopupOpenedInterface {
	@Override
	public void popupOpened() {
		// nothing to do when the popup opens
	}
}
