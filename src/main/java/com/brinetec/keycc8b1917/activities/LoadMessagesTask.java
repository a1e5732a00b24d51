/*
 * Fetches one page of messages for the contact activity's thread in the background and shows it in
 * that activity's list. doInBackground tries the configured servers in order, stops at the first
 * that returns a body, and reports init, found or error through publishProgress. onProgressUpdate
 * then changes activity.messages on the UI thread, refreshes the adapter and cancels
 * activity.progressDialog, which must be set before the task runs.
 */
package com.brinetec.keycc8b1917.activities;

import android.os.AsyncTask;

import com.brinetec.keycc8b1917.R;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.Article;
import com.brinetec.app.model.GlobalState;
import com.brinetec.keycc8b1917.model.MessagingParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

class LoadMessagesTask extends AsyncTask<Void, String, Void> {
	final ContactActivity activity;
	/**
	 * Parsed page, read by onProgressUpdate; it stays null when no server answered or the answer
	 * began with error.
	 */
	ArrayList<Article> messages = null;
	
	LoadMessagesTask(ContactActivity activity) {
		this.activity = activity;
	}

    @Override
    protected Void doInBackground(Void... params) {
    	GlobalState globalState = AppUtils.initAppState(activity);

    	// Try each server in turn until one answers
    	for(int i = 0; i < globalState.getProject().servers.size(); i++) {
	    	String publicPrefix = globalState.getProject().servers.get(i).name;
	    	
	    	String account = activity.getString(R.string.account);
	    	String applicationID = activity.getString(R.string.app_key);
	    	String deviceID = AppUtils.getDeviceId2(activity);
    	
	    	String targetURL = publicPrefix + "/remoting/listmsg_v2.php";

			targetURL += "?account=" + account;
			targetURL += "&appkey=" + applicationID;
			targetURL += "&deviceID=" + deviceID;
			targetURL += "&state="  + URLEncoder.encode(activity.thread.name);
			// start is the offset of the page and range its size: with loadCount 20 the request
			// ends in start=20&range=10, in steps matching the page listeners.
			targetURL += "&start="  + activity.loadCount;
			targetURL += "&range=10";
			
			
			ByteArrayOutputStream bo = AppUtils.fetchTextFile(targetURL);
			// A null body means this server failed, so the next one is tried.
			if(bo==null)
				continue;
			
			String responseString = bo.toString();
	    	if(responseString.startsWith("error")) {
				publishProgress("error");
	    	} else {
				publishProgress("init");
	    		MessagingParser psr = new MessagingParser();
	    		messages = psr.parseMessages(new ByteArrayInputStream(responseString.getBytes()));
				publishProgress("found");
	    	}
	    	
	    	// Any server that returned a body ends the loop, whether or not it reported an error.
	    	break;
    	}
    	// no server answered: the progress dialog goes as on an error
    	if(messages == null)
    		publishProgress("error");
    	
    	return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
    	String prog = progress[0];
    	
    	if(prog.equals("init")) {
    		// The list is only changed here on the UI thread, never from doInBackground.
    		activity.messages.clear();
    		activity.adapter.notifyDataSetChanged();
    	}
    	
    	if(prog.equals("found")) {
        	activity.progressDialog.cancel();
        	if(messages != null) {
            	for(int i = 0; i < messages.size(); i++) {
                    activity.messages.add(messages.get(i));
            	}
            	activity.adapter.notifyDataSetChanged();
            	// Last page = messages.size() is 0 and not first page
            	if(messages.size() == 0 && activity.loadCount != 0) {
            		// For example, Next moves loadCount from 20 to 30; an empty answer brings it
            		// back to 20 and that page is loaded again.
            		activity.loadCount -= 10;
            		activity.startLoading();
            	}
        	}
    	} else if(prog.equals("error")) {
        	// The list is left as it was, since init is only sent for an answer that gets parsed.
        	activity.progressDialog.cancel();
    	}
    	
    }
}
