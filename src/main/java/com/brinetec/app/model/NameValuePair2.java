package com.brinetec.app.model;

/**
 * A filter of a data source fetch: column and value
 */
public class NameValuePair2 {
	public String column;
	public String value;

	public NameValuePair2(String column, String value) {
		this.column = column;
		this.value = value;
	}
}
