package com.brinetec.app.model;

import java.util.ArrayList;

/**
 * "appcontentsearch:text": the screens of the application containing a text (the search box
 * text, else the first parameter), as a list of objects with the values key (state id),
 * title and subtitle (text before and after the match) and action ("state:key")
 */
public class SearchAction extends DataSourceAction {

	@Override
	public void perform(DataSourceManager manager) {
		DataSourceParams fetch = manager.getCurrentFetch();
		String text = (fetch != null && fetch.query != null && !fetch.query.equals("")) ? fetch.query
				: manager.getState().request.getParam(0);
		DataSourceList list = new DataSourceList();
		GlobalState appState = AppUtils.initAppState(manager.getContext());
		ArrayList<TextResult> results = text == null ? null
				: appState.getProject().search(manager.getContext(), text.toLowerCase());
		if (results != null) {
			for (TextResult result : results) {
				DataSourceObject item = new DataSourceObject();
				item.values.put("key", new DataSourceValue(result.key));
				item.values.put("title", new DataSourceValue(result.title));
				item.values.put("subtitle", new DataSourceValue(result.subtitle));
				item.values.put("action", new DataSourceValue("state:" + result.key));
				list.items.add(item);
			}
		}
		complete(manager, list);
	}
}
