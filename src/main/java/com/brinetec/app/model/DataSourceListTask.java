/*
 * Fetches one page of a remote list in the background and merges it into a DataSourceManager.
 * fetchJSONList runs off the UI thread. It builds the paged request URL from the stored request
 * and sort settings, then reports one status code ("empty", "found" or "error") through
 * publishProgress. handleResult then runs on the UI thread: it trims the body to where its JSON
 * starts, hands it to DataSourceLoader.parseListResponse and notifies the manager, or it shows an
 * alert. requestState.busy is cleared after each handled result.
 */
package com.brinetec.app.model;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.brinetec.app.R;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

class DataSourceListTask extends AsyncTask<Void, String, Void> {
	String responseBody;
	Context context;
	ResultCallback urlSource;
	DataSourceState requestState;
	DataSourceParams sortSpec;
	String pendingQuery="";
	DataSourceManager dataSource;
	
 	public DataSourceListTask(ResultCallback urlSource, DataSourceManager dataSet2, DataSourceState requestState, DataSourceParams sortSpec) {
 		this.context = dataSet2.getContext();
 		this.urlSource = urlSource;
 		this.requestState = requestState;
 		this.dataSource = dataSet2;
 		this.sortSpec = sortSpec;
	}


	protected Void fetchJSONList(Void... dummy) {
		boolean listFound = false;
        if (!AppUtils.isNetworkAvailable(context)) {
        	listFound = false;
        	publishProgress("empty");
        }
        else
        {
        	String url = AppUtils.encodeWholeUrl(requestState.request.getParam(0));
            if (url == null || url.equals(""))
            {
            	listFound = false;
            	publishProgress("empty");
            }
            else
            {
	        	// The offset is the number of items already loaded, so each call asks for the next
	        	// page; with nothing loaded it starts at 0.
	        	int offset = 0;
	        	if (dataSource.getCurrentSource() != null && dataSource.getCurrentSource().toList() != null)
	        		offset = dataSource.getCurrentSource().toList().items.size();
	            // Example: a base of list.php with 10 items loaded gives
	            // list.php?si=10&cnt=10&s=...&sort=...&sortdir=0&deviceID=..., where sortdir is 0
	            // for ascending and 1 otherwise.
	            url += url.contains("?") ? "&" : "?";
	            url += "si="+offset;
      		  	int itemsPerPage=10;
	            url += "&cnt="+itemsPerPage;
	            url += "&s="+URLEncoder.encode(sortSpec.query);
	            url += "&sort="+URLEncoder.encode(sortSpec.sortField);
	            int sortDir = (sortSpec.sortOrder == SortOrder.SORT_ASCENDING ? 0 : 1);
	            url += "&sortdir="+sortDir;
	            String deviceId = AppUtils.getDeviceId2(context);
	            url += "&deviceID="+deviceId;
	            System.out.println("Requesting JSON, si=" + offset);
	            
	        	ByteArrayOutputStream response = AppUtils.fetchTextFile(url);
	        	if (response != null)
	        	{
	    		    responseBody = response.toString();
	    		    if (responseBody != null) {
			            listFound = true;
			            publishProgress("found");
	    		    }
	        	}
	            if (!listFound)
	            	publishProgress("error");
            }
        }
       return null;
}

 protected void handleResult(String... values)
 {
	 boolean success = false;
	 String code = values[0];
	 if (code.equals("found"))
	 {
		 // Convert JSON into in-memory structure
		 int indexObject = -1, indexArray = -1;
		 // Anything before the first { or [ is dropped; for abc[1] the array index is 3 and no
		 // brace exists, so [1] is parsed. With neither character present, success stays false and
		 // the alert is shown.
		 indexObject = responseBody.indexOf("{");
		 indexArray = responseBody.indexOf("[");
		 if (indexObject != -1 || indexArray != -1) {
			 if (indexObject == -1 || (indexArray != -1 && (indexArray < indexObject))) {
				 responseBody = responseBody.substring(indexArray);
			 }
			 else
			 {
				 responseBody = responseBody.substring(indexObject);
			 }
			 // String -> structured Object or Array
			 DataSourceLoader.parseListResponse(dataSource, responseBody);
			 // A non-blank second request parameter replaces the title set during parsing.
			 if (dataSource.currentSource != null && requestState.request.getParam(1) != null && !requestState.request.getParam(1).trim().equals(""))
			 {
				 dataSource.currentSource.title = new String(requestState.request.getParam(1).trim());
			 }

			 // Ensure data set panel is updated
			 dataSource.notifyCompleted();
			 success = true;
		 }
	 }
	 else
		 if (code.equals("empty"))
		 {
			 dataSource.notifyCompleted();
			 success = true;
		 }
	 if (!success)
	 {
		 // Warn user about the failure to fetch the list
		 AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		 alertDialog.setTitle(R.string.something_happened);
		 String msg = context.getString(R.string.request_could_not_be_sent);
		 alertDialog.setMessage(msg);
		 
         alertDialog.setButton("OK",
           new RetryClickListener(this));
         alertDialog.show();
	 }
	 // Reset on every outcome, so the state no longer reports a request in progress.
	 requestState.busy = false;
}
 


@Override
protected Void doInBackground(Void... params) {
	return fetchJSONList(params);
}
@Override
protected void onProgressUpdate(String... values) {
	handleResult(values);
}

}
