/*
 * Dialog button handler that does nothing, so OK on the missing-fields alert only closes the alert
 * and leaves the typed text in place.
 */
package com.brinetec.keycc8b1917.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class NoOpDialogListener implements OnClickListener {
	final SendClickListener parent;
	
	NoOpDialogListener(SendClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing.
    }
}
