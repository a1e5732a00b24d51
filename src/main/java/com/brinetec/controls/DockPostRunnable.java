package com.brinetec.controls;

import android.content.Context;

class DockPostRunnable implements Runnable {
	final DockClickListener parent;

	DockPostRunnable(DockClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.state.getAppConfig().finishWithResult((Context)parent.dock.context);
	}
}
