package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.app.R;

/**
 * "evof:": events and offers, the app's events read from its server as the events control reads
 * them (EventsFetchTask), fetched and delivered as a JSON list
 */
public class EventsOffersAction extends FetchAction {

	@Override
	public void prepare(DataSourceManager manager) {
		Context context = manager.getContext();
		// The request becomes a json: action on the first project server with this app's appid;
		// with no server, get(0) throws.
		manager.getState().request = new ActionUrl("json:" + AppUtils.initAppState(context).getProject().servers.get(0).name
				+ "/remoting/getevents.php?appid=" + context.getString(R.string.appid));
	}
}
