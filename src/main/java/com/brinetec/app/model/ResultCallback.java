package com.brinetec.app.model;

/**
 * Receives the result of a data source fetch
 */
public interface ResultCallback {
	void deliver(DataSourceBaseObject result);
}
