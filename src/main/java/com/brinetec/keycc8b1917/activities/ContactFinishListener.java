/*
 * Dialog button handler that finishes the contact activity whichever button was pressed; the
 * dialog and button index are ignored.
 */
package com.brinetec.keycc8b1917.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class ContactFinishListener implements OnClickListener {
	final ContactActivity activity;

	ContactFinishListener(ContactActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
    }
}
