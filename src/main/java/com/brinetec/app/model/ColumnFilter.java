package com.brinetec.app.model;

/**
 * A filter of a data source fetch: column and value
 */
public class ColumnFilter {
	/**
	 * Both are stored as given; null is not rejected here.
	 */
	public String column;
	public String value;

	public ColumnFilter(String column, String value) {
		this.column = column;
		this.value = value;
	}
}
