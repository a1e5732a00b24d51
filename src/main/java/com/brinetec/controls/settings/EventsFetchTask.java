/*
 * Background task fetching the app's events as a JSON array from the project's first server and
 * handing them to the events control. The fetch and parse run off the UI thread. The result
 * reaches the control through a progress update, so showEvents runs on the UI thread.
 */
package com.brinetec.controls.settings;

import android.os.AsyncTask;
import android.util.Log;

import com.brinetec.keycc8b1917.R;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.GlobalState;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONException;

/** Reads the app's events from its server for the events control. */
class EventsFetchTask extends AsyncTask<Void, String, Void> {
	/**
	 * Stays null when the fetch fails or the text is not a JSON array.
	 */
	JSONArray events;
	final EventsControl owner;

	public EventsFetchTask(EventsControl owner) {
		super();
		this.events = null;
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(Void... v) {
		GlobalState appState = AppUtils.initAppState(owner.context);
		// The app id string resource must be an integer, or parseInt throws NumberFormatException.
		int appId = Integer.parseInt(owner.context.getString(R.string.appid));
		// Only the first server in the project is asked; the URL becomes that server's name plus
		// /remoting/getevents.php?appid= and the id.
		String serverUrl = appState.getProject().servers.get(0).name + "/remoting/getevents.php";
		String url = serverUrl + "?appid=" + appId;
		ByteArrayOutputStream bos = AppUtils.fetchTextFile(url);
		if (bos != null) {
			String jsonString = bos.toString();
			try {
				events = new JSONArray(jsonString);
			} catch (JSONException e) {
				Log.e("BrineTec", "Invalid JSON content while retrieving events.");
				e.printStackTrace();
			}
		}
		// Progress is always published, even on failure, so the control always removes its loading
		// view.
		publishProgress("done");
		return null;
	}

	protected void onProgressUpdate(String... strings) {
		// A task cancelled by the control's release does not call back into it.
		if (!isCancelled()) {
			owner.showEvents(events);
		}
	}
}
