/*
 * Send button handler for the compose screen: it checks that title and body are both filled, shows
 * a progress dialog, then calls the activity's sendReply.
 */
package com.brinetec.keycc8b1917.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.brinetec.keycc8b1917.R;

class SendClickListener implements OnClickListener {
	final ContactTabNewMsgActivity activity;

	SendClickListener(ContactTabNewMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TextView inputtext = (TextView) activity.findViewById(R.id.input);
		TextView inputtitle = (TextView) activity.findViewById(R.id.inputtitle);
		// An empty title or body shows an alert and returns before any request is made.
		if(inputtext.getText().length() == 0 || inputtitle.getText().length() == 0) {
			AlertDialog alertDialog;
			alertDialog = new AlertDialog.Builder(activity).create();
			alertDialog.setTitle(R.string.missing_fields);
			alertDialog.setMessage(activity.getString(R.string.fill_in_all_fields_before_sending));
			alertDialog.setButton("OK", new NoOpDialogListener(this));
			alertDialog.show();
			return;
		}

		// The indeterminate, non-cancelable dialog is stored on the activity so that
		// SendMessageTask can cancel it when it reports its outcome.
		activity.progressDialog = ProgressDialog.show(activity, "",
				activity.getString(R.string.sending_request_please_wait), true, false);
		activity.sendReply();
	}
}
