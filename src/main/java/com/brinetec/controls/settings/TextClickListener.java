/*
 * Responds to a tap only while TouchDispatcher reports that no view has focus. It gives focus to
 * the tapped view, resolves the text control's data source and records it as the pending report.
 * It then has the state machine browse to the model's tag, passing that source and the model's
 * content block.
 */
package com.brinetec.controls.settings;

import android.view.View;

import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.DataSourceManager;
import com.brinetec.app.model.DataSourceBaseObject;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.app.model.AppUtils;

class TextClickListener implements View.OnClickListener{
	
	final TextControl owner;
	
	TextClickListener(final TextControl owner) {
		
		this.owner = owner;
	}
	
	@Override
	public void onClick(final View v) { 
		
		if(TouchDispatcher.hasNoFocus()) {
	
			TouchDispatcher.requestFocusOn(v);
			
			final GlobalState appState = AppUtils.initAppState(owner.context);
			final DataSourceBaseObject dataSource = DataSourceManager.resolveDataSource(owner);
			
			appState.setPendingReport(dataSource);		
			
			appState.getStateMachine().browse(owner.context, owner.model.tag, 
										ScreenLayoutUtils.asControlProvider(owner.context), 
										dataSource, owner.model.contentBlock, owner);
		}
	}
}
