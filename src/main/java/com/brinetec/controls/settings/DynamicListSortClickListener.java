package com.brinetec.controls.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/** Shows the sort criteria of the dynamic list and sorts by the one chosen. */
class DynamicListSortClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	final DynamicListControl owner;

	DynamicListSortClickListener(DynamicListControl owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// A dialog choice is an index into labels, and sortBy reads values by the same index. The
		// two lists must stay in the same order.
		String[] labels = owner.selectModel.labels.toArray(new String[0]);
		new AlertDialog.Builder(owner.context)
				.setItems(labels, this)
				.create()
				.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is closed before the reload starts.
		dialog.dismiss();
		owner.sortBy(which);
	}
}
