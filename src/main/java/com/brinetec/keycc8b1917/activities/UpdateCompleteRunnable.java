/*
 * Run after an update ends: it asks the state machine to restart from the update activity, then
 * finishes that activity.
 */
package com.brinetec.keycc8b1917.activities;

class UpdateCompleteRunnable implements Runnable {
	final UpdateResourcesTask task;
	
	UpdateCompleteRunnable(UpdateResourcesTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.activity.globalState.getStateMachine().restart(task.activity);
		task.activity.finish();
		
	}

}
