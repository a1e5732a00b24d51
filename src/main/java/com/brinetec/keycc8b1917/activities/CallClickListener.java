/*
 * Opens the phone dialer on the contact's main number, or on the secondary number when the main
 * one is empty.
 */
package com.brinetec.keycc8b1917.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

class CallClickListener implements OnClickListener {
	final PhonebookDetailActivity activity;

	CallClickListener(PhonebookDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The mobile number first, else the other one
		String number = activity.contact.mainPhone.length() != 0 ? activity.contact.mainPhone : activity.contact.secondaryPhone;
		// ACTION_DIAL only fills in the dialer; the user still places the call.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		// A raw # would start a URI fragment and be cut off, so it is encoded: *123# becomes
		// tel:*123%23.
		intent.setData(Uri.parse("tel:" + number.replace("#", Uri.encode("#"))));
		activity.startActivity(intent);
	}
}
