/*
 * Click handler for a picture that has a tag. If no view holds touch focus, it takes focus, stores
 * the picture's data source as the pending report and asks the app state machine to browse to the
 * tag with that data source and the model's content block.
 */
package com.brinetec.controls.settings;

import android.view.View;

import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.DataSourceBaseObject;
import com.brinetec.app.model.DataSourceManager;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.TouchDispatcher;

class PictureClickListener implements View.OnClickListener {

	final PictureControl pictureControl;

	//constructor
	PictureClickListener(PictureControl pictureControl) {
		this.pictureControl = pictureControl;
	}

	// overrides
	@Override
	public void onClick(View view) {
		
		// Clicks that arrive while TouchDispatcher reports a focus are ignored.
		if (TouchDispatcher.hasNoFocus()) {
			TouchDispatcher.requestFocusOn(view);
			GlobalState app = AppUtils.initAppState(pictureControl.context);

			DataSourceBaseObject dsObj = DataSourceManager.resolveDataSource(pictureControl);
			app.setPendingReport(dsObj);

			app.getStateMachine().browse(pictureControl.context, pictureControl.model.tag, 
					ScreenLayoutUtils.asControlProvider(pictureControl.context), dsObj, pictureControl.model.contentBlock, pictureControl);
		}
	}
	
}
