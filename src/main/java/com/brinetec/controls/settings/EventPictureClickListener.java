/*
 * Opens a cancellable dialog titled with the event name, then hands the dialog's image view and
 * the picture address to com.a.a.c.a. Before that, a random rnd query parameter is appended to the
 * address.
 */
package com.brinetec.controls.settings;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.brinetec.app.R;

class EventPictureClickListener implements View.OnClickListener {
	final EventListAdapter adapter;
	final String title;
	final String imageUrl;

	EventPictureClickListener(EventListAdapter adapter, String title, String imageUrl) {
		this.adapter = adapter;
		this.title = title;
		this.imageUrl = imageUrl;
	}

	@Override
	public void onClick(View v) {
		final Dialog dialog = new Dialog(adapter.owner.context);
		dialog.setContentView(R.layout.cteventsdialogpicture);
		dialog.setTitle(title);
		dialog.setCancelable(true);
		String request = imageUrl;
		// The parameter joins with & when a query already exists, e.g. a.png?w=1 becomes
		// a.png?w=1&rnd=0.42, and with ? otherwise.
		if(request.contains("?")) {
			request += "&rnd=" + Math.random();
		} else {
			request += "?rnd=" + Math.random();
		}
		final ImageView image = (ImageView) dialog.findViewById(R.id.picture);
		com.a.a.c.a(image, request, false);
		dialog.show();
	}
}
