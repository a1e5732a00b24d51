/*
 * Opens the dialer with the event's phone number filled in. ACTION_DIAL does not place the call.
 * The number goes into the tel: URI unencoded, and when no app can handle it, a log line is
 * written.
 */
package com.brinetec.controls.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

class EventPhoneClickListener implements View.OnClickListener {
	final EventListAdapter adapter;
	final String phone;

	EventPhoneClickListener(EventListAdapter adapter, String phone) {
		this.adapter = adapter;
		this.phone = phone;
	}

	@Override
	public void onClick(View v) {
		Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		try {
			adapter.owner.context.startActivity(intent1);
		} catch (ActivityNotFoundException e) {
			Log.e("BrineTec","No activity found for phone action " + phone);
		}
	}
}
