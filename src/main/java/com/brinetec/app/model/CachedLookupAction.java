package com.brinetec.app.model;

import android.util.Log;

/**
 * "exds:": external data source. Nothing in the application tells what it reads, so it
 * delivers an empty list.
 */
public class CachedLookupAction extends DataSourceAction {

	@Override
	public void perform(DataSourceManager manager) {
		Log.w("AppStudio", "Data source " + manager.getSourceUrl() + " is not supported, delivering an empty list");
		complete(manager, new DataSourceList());
	}
}
