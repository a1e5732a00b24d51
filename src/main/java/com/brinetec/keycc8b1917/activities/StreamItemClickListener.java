/*
 * Item click handler for the feed list. It stores the tapped FeedEntry in the global state, then
 * starts RSSStreamPageActivity for a result, passing the screen state's name as stateid.
 */
package com.brinetec.keycc8b1917.activities;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.brinetec.app.model.FeedEntry;

class StreamItemClickListener implements OnItemClickListener {
	final RSSStreamActivity activity;

	StreamItemClickListener(RSSStreamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FeedEntry entry = (FeedEntry) parent.getItemAtPosition(position);
		// The page screen reads the selected entry back
		activity.globalState.setSelectedFeedEntry(entry);
		Log.v("BrineTec", "Launching stream page activity");
		Intent i = new Intent(activity, RSSStreamPageActivity.class);
		i.putExtra("stateid", activity.screenState.name);
		// Request code 0. The result comes back to RSSStreamActivity's onActivityResult, as
		// Android does for startActivityForResult.
		activity.startActivityForResult(i, 0);
	}
}
