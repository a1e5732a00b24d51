/*
 * On a tap of the header's right icon, browses to the header's extraText. The header's context is
 * cast directly to ControlProvider, so this fails with ClassCastException unless the context
 * implements it.
 */
package com.brinetec.controls.settings;

import android.view.View;

import com.brinetec.app.model.ControlProvider;
import com.brinetec.app.model.GlobalState;

class HeaderRightClickListener implements View.OnClickListener {
	final HeaderControl header;
	final GlobalState state;

	HeaderRightClickListener(HeaderControl header, GlobalState state) {
		this.header = header;
		this.state = state;
	}

	@Override
	public void onClick(View v1) {
		state.getStateMachine().browse(header.context, header.headerModel.extraText, 
				(ControlProvider) header.context, 
				null, header.model.contentBlock);
	}
}
