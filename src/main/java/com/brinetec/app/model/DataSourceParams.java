package com.brinetec.app.model;

import java.util.ArrayList;

/**
 * Options of a data source fetch: search text, sorting and filters
 */
public class DataSourceParams {
	public String query = "";
	public String sortField = "";
	/**
	 * Sorting defaults to ascending; the filter list starts empty, not null.
	 */
	public SortOrder sortOrder = SortOrder.SORT_ASCENDING;
	public ArrayList<ColumnFilter> filters = new ArrayList<ColumnFilter>();
	/** Data source resolving the templates of the requesting control, or null */
	public DataSourceBaseObject source = null;
}
