/*
 * Opens the dialer, without placing a call, on the contact's secondary phone number.
 */
package com.brinetec.keycc8b1917.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

class OtherPhoneClickListener implements OnClickListener {
	final PhonebookDetailActivity activity;

	OtherPhoneClickListener(PhonebookDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String number = activity.contact.secondaryPhone;
		Intent intent = new Intent(Intent.ACTION_DIAL);
		// A raw # would begin the URI fragment and be cut off, so it is sent encoded: *31# becomes
		// tel:*31%23.
		intent.setData(Uri.parse("tel:" + number.replace("#", Uri.encode("#"))));
		activity.startActivity(intent);
	}
}
