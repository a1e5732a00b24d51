/*
 * Handles a tap on a horizontal bar. It acts only when TouchDispatcher reports that no view holds
 * focus, then claims focus for the tapped view. It records the bar's resolved data source as the
 * pending report and browses to the bar's tag with that source, passing the bar itself along.
 */
package com.brinetec.controls.settings;

import android.view.View;

import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.DataSourceBaseObject;
import com.brinetec.app.model.DataSourceManager;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.TouchDispatcher;

class HorizontalBarClickListener implements View.OnClickListener {
	final HorizontalBarControl owner;
	
	HorizontalBarClickListener(HorizontalBarControl owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// A tap that arrives while another view holds the dispatcher's focus is ignored, so two
		// rapid taps do not start two navigations.
		if (!TouchDispatcher.hasNoFocus()) return;
		TouchDispatcher.requestFocusOn(v);
		
		GlobalState app = AppUtils.initAppState(owner.context);
		DataSourceBaseObject source = DataSourceManager.resolveDataSource(owner);			
		// The pending report is set before browsing, so whatever browse opens can already find it
		// in the global state.
		app.setPendingReport(source);
		
		app.getStateMachine().browse(owner.context, owner.model.tag,  
				ScreenLayoutUtils.asControlProvider(owner.context), 
				source,
				owner.model.contentBlock, owner);
	}

}
