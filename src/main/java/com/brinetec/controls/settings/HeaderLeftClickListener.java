/*
 * On a tap of the header's left icon, asks the app state machine to browse to the header's
 * placeholderText, with no data source and the header's content block.
 */
package com.brinetec.controls.settings;

import android.view.View;

import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.ScreenLayoutUtils;

class HeaderLeftClickListener implements View.OnClickListener {
	final HeaderControl header;
	final GlobalState state;

	HeaderLeftClickListener(HeaderControl header, GlobalState state) {
		this.header = header;
		this.state = state;
	}

	@Override
	public void onClick(View v1) {
		// The control provider is obtained from the header's context through
		// ScreenLayoutUtils.asControlProvider.
		state.getStateMachine().browse(header.context, header.headerModel.placeholderText, 
				ScreenLayoutUtils.asControlProvider(header.context), 
				null, header.model.contentBlock);
	}
}
