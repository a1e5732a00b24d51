package com.brinetec.app.model;

import android.util.Log;

/**
 * "evof:": events and offers. The events control fetches its own list, and nothing in the
 * application tells what this data source reads, so it delivers an empty list.
 */
public class EventsOffersAction extends DataSourceAction {

	@Override
	public void perform(DataSourceManager manager) {
		Log.w("AppStudio", "Data source " + manager.getSourceUrl() + " is not supported, delivering an empty list");
		complete(manager, new DataSourceList());
	}
}
