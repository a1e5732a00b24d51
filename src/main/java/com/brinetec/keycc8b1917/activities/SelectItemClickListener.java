/*
 * Item click handler for the select item list. Through the app's state machine, it browses to the
 * tapped Entry's note, passing listState last and no text resolver.
 */
package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.brinetec.app.model.Entry;

class SelectItemClickListener implements OnItemClickListener {
	final SelectItemActivity activity;

	SelectItemClickListener(SelectItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Entry entry = (Entry) parent.getItemAtPosition(position);
		activity.globalState.getStateMachine().browse(activity, entry.note, activity, null, activity.listState);
	}
}
