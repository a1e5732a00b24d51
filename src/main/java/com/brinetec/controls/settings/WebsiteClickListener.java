/*
 * Opens the event's website with an ACTION_VIEW intent through the owning control's context when
 * tapped. If no app can handle the address, the ActivityNotFoundException is caught and only
 * logged.
 */
package com.brinetec.controls.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

class WebsiteClickListener implements View.OnClickListener {
	final EventListAdapter adapter;
	final String url;

	WebsiteClickListener(EventListAdapter adapter, String url) {
		this.adapter = adapter;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			adapter.owner.context.startActivity(intent1);
		} catch (ActivityNotFoundException e) {
			Log.e("BrineTec","No activity found for website action " + url);
		}
	}
}
