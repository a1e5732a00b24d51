/*
 * Each run starts a new UpdateResourcesTask, because an AsyncTask instance can execute only once.
 */
package com.brinetec.keycc8b1917.activities;

class UpdateDelayedRunnable implements Runnable {
	final UpdateAvailableActivity activity;

	UpdateDelayedRunnable(UpdateAvailableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		new UpdateResourcesTask(activity).execute();
	}
}
