/*
 * Opens a mail app for the detail screen's contact. It sends an ACTION_VIEW intent whose data is a
 * mailto: address built directly from contact.email.
 */
package com.brinetec.keycc8b1917.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

class EmailClickListener implements OnClickListener {
	final PhonebookDetailActivity activity;

	EmailClickListener(PhonebookDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("mailto:" + activity.contact.email));
		activity.startActivity(intent);
	}
}
