/*
 * Emails survey results through a server script, running the request on a background thread.
 * doInBackground builds a GET URL from the first configured server, the account and app key
 * resources, the destination address and the survey JSON. It fetches that URL and reports success
 * or failed through publishProgress. onProgressUpdate runs on the UI thread and closes the shared
 * SurveySender.progressDialog for either result.
 */
package com.brinetec.app.model;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brinetec.app.R;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

import org.json.JSONObject;

class SurveyEmailTask extends AsyncTask<Void, String, Void> {

	String response;
	JSONObject surveyData;
	Context context;
	String email;
	
	public SurveyEmailTask(Context context, JSONObject surveyData, String email) {
		this.context = context;
		this.surveyData = surveyData;
		this.email = email;
	}
	
	protected Void doInBackground(Void... args) {
		 // Do a service call to the design server with the credentials
		Boolean success=false;
		// Check if a network connection is available
	    if (!AppUtils.isNetworkAvailable(context)) {
	    	// No network, or no configured servers below, both report failed without any request
	    	// being made.
	    	publishProgress("failed");
	    } else {
	    	GlobalState state = AppUtils.initAppState(context);
	    	if (state.getProject().servers.size()==0) {
	    		publishProgress("failed");
	    	} else {
	    		// Only the first server entry is used; its name field serves as the base URL.
	    		String serverUrl = state.getProject().servers.get(0).name;
	    		String remoteCall = serverUrl + "/remoting/sendsurveyresultsbyemail.php";
				String account = context.getString(R.string.account);
				String appKey = context.getString(R.string.app_key);
	    		remoteCall += "?account=" + account;
	    		remoteCall += "&appkey=" + appKey;
	    		// The email and the JSON are URL-encoded with the deprecated single-argument
	    		// overload, which uses the platform default charset; the account and app key are
	    		// appended without encoding.
	    		remoteCall += "&destemail=" + URLEncoder.encode(email);
	    		remoteCall += "&surveyresult=" + URLEncoder.encode(surveyData.toString());
	    		
	    		Log.d("BrineTec", "Sending survey result by email...");
		    	ByteArrayOutputStream response_baos = AppUtils.fetchTextFile(remoteCall);
		    	// Success only requires that the fetch returned a body; the text itself is not
		    	// parsed.
		    	if (response_baos!=null) {
			    	response = response_baos.toString();
		    		// Check response
			    	if (response!=null) {
		    			success = true;	
			    		publishProgress("success");
		    		}
				}
				if (!success) {
		    		publishProgress("failed"); 				
	    		}
	    	}
	    }
	    return null;
	}
	
	@Override
	protected void onProgressUpdate(String... results) {
		// Both outcomes are handled the same way: the dialog is dismissed and cleared.
		String status = results[0];
		if (status.equals("success")) {
		} else if (status.equals("failed")) {
		}
		// Each run publishes exactly once, so the dialog is closed and nulled once per task.
		SurveySender.progressDialog.dismiss();
		SurveySender.progressDialog = null;
	}

}
