package com.brinetec.app.model;

/**
 * The request of a data source, and whether a fetch is running
 */
public class DataSourceState {
	public ActionUrl request = null;
	public boolean busy = false;
}
