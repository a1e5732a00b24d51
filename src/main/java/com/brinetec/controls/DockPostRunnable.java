package com.brinetec.controls;

import android.content.Context;

class DockPostRunnable implements Runnable {
	final DockClickListener parent;

	DockPostRunnable(DockClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.state.getAppConfig().refresh((Context)parent.dock.context);
	}
}
