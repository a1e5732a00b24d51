/*
 * Opens a map search for an event's address through a geo: URI. Uri.encode escapes spaces and
 * reserved characters, so "1 Main St" becomes "1%20Main%20St". When no app can handle the intent,
 * it only logs.
 */
package com.brinetec.controls.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

class EventLocationClickListener implements View.OnClickListener {
	final EventListAdapter adapter;
	final String address;

	EventLocationClickListener(EventListAdapter adapter, String address) {
		this.adapter = adapter;
		this.address = address;
	}

	@Override
	public void onClick(View v) {
		Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
		try {
			adapter.owner.context.startActivity(intent1);
		} catch (ActivityNotFoundException e) {
			Log.e("BrineTec","No activity found for location action " + address);
		}
	}
}
