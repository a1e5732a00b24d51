/*
 * On OK in the list-fetch failure alert, closes the dialog and tells the data source manager that
 * loading has completed.
 */
package com.brinetec.app.model;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

	final DataSourceListTask task;
	
	RetryClickListener(DataSourceListTask task) {
		this.task = task;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
    	dialog.cancel();
		task.dataSource.notifyCompleted();
    }
  }
