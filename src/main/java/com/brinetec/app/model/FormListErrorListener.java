/*
 * OK handler for the form-list error alert: cancels it, then tells the task's data source that
 * loading has finished.
 */
package com.brinetec.app.model;

import android.content.DialogInterface;

class FormListErrorListener implements DialogInterface.OnClickListener {
	FormListErrorListener(FormListFetchTask task) {
		this.task = task;
	}
	final FormListFetchTask task;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		task.dataSource.notifyCompleted();
	}
}
