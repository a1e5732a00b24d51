package com.brinetec.controls.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

/** Opens the map of a map control in the device's browser or map app. */
class OpenExternalClickListener implements View.OnClickListener {
	final MapControl owner;
	final String url;

	OpenExternalClickListener(MapControl owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			owner.context.startActivity(intent1);
		} catch (ActivityNotFoundException e) {
			Log.e("BrineTec","No activity found for map " + url);
		}
	}
}
