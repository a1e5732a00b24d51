package com.brinetec.app.model;

/**
 * "json:url|title": a JSON list or object fetched from a URL
 */
public class FetchAction extends DataSourceAction {

	@Override
	public void perform(DataSourceManager manager) {
		DataSourceLoader.load(manager.getListener(), manager, manager.getState(), manager.getCurrentFetch());
	}
}
