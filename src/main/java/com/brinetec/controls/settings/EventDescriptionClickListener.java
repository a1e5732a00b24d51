/*
 * Shows an event's full description in a cancellable dialog when its shortened text is tapped. The
 * title and text are fixed when the listener is built, and the dialog's context comes from the
 * adapter's owning control.
 */
package com.brinetec.controls.settings;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.brinetec.app.R;

class EventDescriptionClickListener implements View.OnClickListener {
	final EventListAdapter adapter;
	final String title;
	final String description;

	EventDescriptionClickListener(EventListAdapter adapter, String title, String description) {
		this.adapter = adapter;
		this.title = title;
		this.description = description;
	}

	@Override
	public void onClick(View v) {
		Dialog dialog = new Dialog(adapter.owner.context);
		dialog.setContentView(R.layout.cteventsdialogmore);
		dialog.setTitle(title);
		dialog.setCancelable(true);
		final TextView description_ = (TextView) dialog.findViewById(R.id.description);
		description_.setText(description);
		dialog.show();
	}
}
