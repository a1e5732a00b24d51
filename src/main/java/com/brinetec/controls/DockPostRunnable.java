/*
 * Calls finishWithResult on the listener's state machine, using the dock's context, when the
 * posted task runs.
 */
package com.brinetec.controls;

class DockPostRunnable implements Runnable {
	final DockClickListener parent;

	DockPostRunnable(DockClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.state.getStateMachine().finishWithResult(parent.dock.context);
	}
}
