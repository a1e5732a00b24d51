/*
 * Handles a click on a ButtonControl by claiming touch focus and asking the app's state machine to
 * browse to the button's tag, passing the resolved data source, which is also recorded as the
 * pending report.
 */
package com.brinetec.controls.settings;

import android.view.View;

import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.DataSourceBaseObject;
import com.brinetec.app.model.DataSourceManager;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.TouchDispatcher;

/** Opens the button's link when it is clicked. */
class ButtonClickListener implements View.OnClickListener {

	final ButtonControl owner;

	ButtonClickListener(ButtonControl ownerParam) {
		owner = ownerParam;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Clicks are ignored while any view already holds touch focus.
		if (TouchDispatcher.hasNoFocus()) {
			TouchDispatcher.requestFocusOn(v);
			GlobalState st = AppUtils.initAppState(owner.context);
			DataSourceBaseObject ds = DataSourceManager.resolveDataSource(owner);
			st.setPendingReport(ds);
			st.getStateMachine().browse(owner.context, owner.model.tag,
					ScreenLayoutUtils.asControlProvider(owner.context), ds, owner.model.contentBlock, owner);
		}
	}
}
