/*
 * Sends the composed message to the first configured server that answers and reports the outcome
 * in a dialog. doInBackground reads the saved nickname and avatar, builds a send URL for each
 * server in turn and stops at the first one that returns a body. It publishes found only if that
 * body starts with success, and error otherwise. onProgressUpdate cancels the progress dialog that
 * SendClickListener created and shows an alert whose OK handler finishes the compose activity.
 */
package com.brinetec.keycc8b1917.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.TextView;

import com.brinetec.keycc8b1917.R;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.GlobalState;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

class SendMessageTask extends AsyncTask<Void, String, Void> {
	final ContactTabNewMsgActivity activity;
	
	SendMessageTask(ContactTabNewMsgActivity activity) {
		this.activity = activity;
	}

    @Override
    protected Void doInBackground(Void... params) {
    	boolean success = false;
    	SharedPreferences prefs = activity.getSharedPreferences(AppUtils.getPrefsName(activity), Context.MODE_PRIVATE);
    	// Without a saved config the nickname is empty and the avatar is 1.
    	String claimedPseudo = prefs.getString("messagingPseudo", "");
    	int claimedAvatar = prefs.getInt("messagingAvatar", 1);
    	GlobalState globalState = AppUtils.initAppState(activity);
    	
    	// Try each server in turn until one answers
    	for(int i = 0; i < globalState.getProject().servers.size(); i++) {
	    	String publicPrefix = globalState.getProject().servers.get(i).name;
	    	
	    	String account = activity.getString(R.string.account);
	    	String applicationID = activity.getString(R.string.app_key);
	    	String targetTitle = ((TextView) activity.findViewById(R.id.inputtitle)).getText().toString();
	    	String targetMsg = ((TextView) activity.findViewById(R.id.input)).getText().toString();
	    	String deviceID = AppUtils.getDeviceId2(activity);
	    	
	    	// public is 1 only when the thread's keywordField equals public, otherwise 0.
	    	int isAppPublic = 0;
	    	if(activity.thread.keywordField.equals("public")) {
	    		isAppPublic = 1;
	    	}
    	
	    	String targetURL = publicPrefix + "/remoting/sendmsg_v2.php";

			targetURL += "?account=" + account;
			targetURL += "&appkey=" + applicationID;
			targetURL += "&deviceID=" + deviceID;
			// Free-text values are URL-encoded; account, appkey and deviceID are appended as they
			// are.
			targetURL += "&pseudo=" + URLEncoder.encode(claimedPseudo);
			targetURL += "&avatar=" + claimedAvatar;
			targetURL += "&state="  + URLEncoder.encode(activity.thread.name);
			targetURL += "&title="  + URLEncoder.encode(targetTitle);
			targetURL += "&msg="  + URLEncoder.encode(targetMsg);
			targetURL += "&public="  + isAppPublic;
    
			System.out.println("pseudo = " + claimedPseudo);

			ByteArrayOutputStream bo = AppUtils.fetchTextFile(targetURL);
			// A null body means this server failed, so the next one is tried.
			if(bo==null)
				continue;
			
			String responseString = bo.toString();
			System.out.println(responseString);
	    	if(responseString.startsWith("success")) {
	    		success = true;
				publishProgress("found");
	    	}
	    	
	    	// Any other reply still ends the loop but leaves success false.
	    	break;
    	}
    	// Also reached when every server failed or none is configured, so exactly one outcome is
    	// published per run.
    	if(!success) {
    		publishProgress("error");
    	}
    	return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
    	String prog = progress[0];
    	if(prog.equals("found")) {
        	activity.progressDialog.cancel();
			AlertDialog alertDialog;
			alertDialog = new AlertDialog.Builder(activity).create();
			alertDialog.setTitle(R.string.request_sent);
			alertDialog.setMessage(activity.getString(R.string.request_sent_to_app_owner));
			alertDialog.setButton("OK", new SentDialogListener(this));
			alertDialog.show();
    	} else {
        	activity.progressDialog.cancel();
			AlertDialog alertDialog;
			alertDialog = new AlertDialog.Builder(activity).create();
			alertDialog.setTitle(R.string.something_happened);
			alertDialog.setMessage(activity.getString(R.string.request_could_not_be_sent));
			alertDialog.setButton("OK", new ErrorDialogListener(this));
			alertDialog.show();
    	}
    }
}
