/*
 * Whatever button is pressed, this closes the dialog and finishes the stream activity.
 */
package com.brinetec.keycc8b1917.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class MediaStreamDialogListener implements OnClickListener {
	final MediaStreamActivity activity;

	MediaStreamDialogListener(MediaStreamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.finish();
	}
}
