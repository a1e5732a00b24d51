/*
 * A Runnable that CheckUpdateTask posts to the UI thread to show a long toast saying a newer
 * configuration exists but cannot be used; it reaches the activity through the task's
 * UpdateManager.
 */
package com.brinetec.app.model;

import android.widget.Toast;

import com.brinetec.app.R;

class IncompatibleVersionToast implements Runnable {
	final CheckUpdateTask owner;

	IncompatibleVersionToast(CheckUpdateTask checkUpdateTask) {
		owner = checkUpdateTask;
	}

	@Override
	public void run() {
		Toast.makeText(owner.owner.activity, owner.owner.activity.getString(R.string.new_version_available_but_incompatible)
				,Toast.LENGTH_LONG).show();
	}
}
