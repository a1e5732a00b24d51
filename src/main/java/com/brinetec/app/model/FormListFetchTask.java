/*
 * Fetches one page of form-list rows on a background thread, trying each configured server in turn
 * until one answers. The background pass publishes exactly one status, "found", "empty" or
 * "error", and onProgressUpdate acts on it on the UI thread. On "found" it parses the rows into
 * the data source and marks it complete. On "empty" it only marks it complete. On "error" it shows
 * an alert whose OK button completes the data source. The response field carries the raw text from
 * the background pass to the UI callback.
 */
package com.brinetec.app.model;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.brinetec.app.R;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

/**
 * Fetching thread
 */
class FormListFetchTask extends AsyncTask<Void, String, Void> {
	Context context;
	ResultCallback listRequest;
	DataSourceState sourceState;
	DataSourceManager dataSource;
	DataSourceParams listOptions;

	public FormListFetchTask(ResultCallback listRequest, DataSourceManager dataSource, 
			DataSourceState sourceState, DataSourceParams listOptions) {
		this.context = dataSource.getContext();
		this.listRequest = listRequest;
		this.sourceState = sourceState;
		this.dataSource = dataSource;
		this.listOptions = listOptions;
	}

	protected Void doInBackground(Void... params) {
		// Request form from the server
		boolean fetchedFormList = false;
		String formName = sourceState.request.getParam(0);
		
		GlobalState appState =  AppUtils.initAppState(this.context);
		
		// If the network is down, nothing is fetched
		if(!AppUtils.isNetworkAvailable(context)) {
			// Signal that the list has been loaded
			publishProgress("empty");
			return null;
		}
		
		// Servers are tried in list order. A null fetch moves on to the next server, while any
		// returned text ends the loop, even if it lacks the success prefix.
		for(int serverIdx = 0; serverIdx < appState.getProject().servers.size(); serverIdx++) {
			String baseUrl = appState.getProject().servers.get(serverIdx).name;
			// Request all form data from the server
			String account = context.getString(R.string.account);
			String appKey = context.getString(R.string.app_key);
			
			String url = baseUrl + "/remoting/listform.php";
			url += "?account=" + account;
			url += "&appkey=" + appKey;
			url += "&formname=" + URLEncoder.encode(formName);
			
			// Number of already downloaded rows request to server
			int si = 0;
			if(dataSource.getCurrentSource() != null && 
					dataSource.getCurrentSource().toList() != null) {
				si = dataSource.getCurrentSource().toList().items.size();
			}
			
			url += "&si=" + si;
			url += "&cnt=" + 10;
			url += "&s=" + URLEncoder.encode(listOptions.query);
			url += "&sort=" + URLEncoder.encode(listOptions.sortField);
			// Ascending order sends 0, and any other order sends 1.
			url += "&sortdir=" + 
					(listOptions.sortOrder == SortOrder.SORT_ASCENDING ? 0 : 1);
			
			// Column and value filters
			url += "&fcount=" + listOptions.filters.size();
			for(int i = 0; i < listOptions.filters.size(); i++) {
				url += "&f" + i + "c=" + URLEncoder.encode(listOptions.filters.get(i).column);
				url += "&f" + i + "v=" + URLEncoder.encode(listOptions.filters.get(i).value);
			}

			System.out.println("Requesting form, si=" + si);

			// Fetch the form list
			ByteArrayOutputStream source = AppUtils.fetchTextFile(url);
			// Try the next element in the collection
			if(source == null) {
				continue;
			}

			// Assigned before "found" is published, because onProgressUpdate reads this field.
			response = source.toString();
			if(response.startsWith("success")) {
				fetchedFormList = true;
				publishProgress("found");
			}
			break;
		}
		if(!fetchedFormList) {
			publishProgress("error");
		}

		return null;
	}

	protected void onProgressUpdate(String... resultType) {
		if(resultType[0].equals("found")) {
			// Drops the leading "success" marker; the remainder is the list payload.
			response = response.substring("success".length());
			// Parse the received list into the data source
			DataSourceLoader.parseListResponse(dataSource, response);
			dataSource.notifyCompleted();
		}
		else if(resultType[0].equals("empty")) {
			dataSource.notifyCompleted();
		}
		else {
			// Completion is deferred until the user presses OK, through FormListErrorListener.
			AlertDialog errorDialog = new AlertDialog.Builder(context).create();
			errorDialog.setTitle(R.string.something_happened);
			errorDialog.setMessage(context.getString(R.string.request_could_not_be_sent));
			errorDialog.setButton("OK", 
					new FormListErrorListener(this));
			errorDialog.show();
		}
		
		// Cleared for every status, including error while its alert is still open.
		sourceState.busy = false;
	}

	String response;
}
