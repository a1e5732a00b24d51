package com.brinetec.app.model;

/**
 * Fetching of a data source, one subclass per data source URL scheme (see DataSourceManager)
 */
public abstract class DataSourceAction {

	/** Called once the data source URL is known */
	public void prepare(DataSourceManager manager) {
	}

	/** Fetch with the manager's current parameters; the result ends in manager.notifyCompleted() */
	public abstract void perform(DataSourceManager manager);

	/** Deliver a result computed without a background task */
	protected static void complete(DataSourceManager manager, DataSourceBaseObject result) {
		manager.currentSource = result;
		manager.getState().busy = false;
		manager.notifyCompleted();
	}
}
