package com.brinetec.app.model;

import com.appnext.appnextsdk.PopupClickedInterface;

final class NoOpPopupClickedListener implements PopupClickedInterface {
	@Override
	public void popupClicked() {
		// nothing to do when the popup is clicked
	}
}
