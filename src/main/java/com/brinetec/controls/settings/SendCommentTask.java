/*
 * Posts one comment to the server in the background and reports the result to the user in an
 * alert. The request sends the app id, the control's social key string, a device id, the name and
 * the comment text, each URL-encoded as a query parameter. A success result shows a confirmation
 * and asks the control to load its comments again. A non-success result or an unreadable reply
 * shows an error alert. Alerts are built in the progress callback so they run on the UI thread.
 */
package com.brinetec.controls.settings;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.brinetec.keycc8b1917.R;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.GlobalState;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

class SendCommentTask extends AsyncTask<Void, String, Void> {
	JSONObject response;
	String name;
	String comment;
	final CommentsControl owner;
	  
	public SendCommentTask(CommentsControl owner, String name, String comment) {
		super();
		this.response = null;
		this.name = name;
		this.comment = comment;
		this.owner = owner;		
	}

	@Override
	protected Void doInBackground(Void... v) {		
		GlobalState appState = AppUtils.initAppState(owner.context);
		// Send the comment
		int appId = Integer.parseInt(owner.context.getString(R.string.appid));
		String serverUrl = appState.getProject().servers.get(0).name + "/remoting/sendcomment.php";
    	String fullUrl = serverUrl + "?appid=" + appId;
		fullUrl += "&socialkeystring=" + URLEncoder.encode(owner.text);
    	fullUrl += "&deviceid=" + URLEncoder.encode(AppUtils.getDeviceId2(owner.context));
    	fullUrl += "&name=" + URLEncoder.encode(name);
    	fullUrl += "&comment=" + URLEncoder.encode(comment);

    	ByteArrayOutputStream bos = null;
    	bos = AppUtils.fetchTextFile(fullUrl);
    	// When the fetch returns nothing, no progress is published, so the user sees neither
    	// alert.
    	if (bos != null) {
	    	String jsonString = bos.toString();
	    	try {
	        	response = new JSONObject(jsonString);
	    		// Only a JSON object whose result field equals success counts as success; a
	    		// missing result field throws and is reported as a failure.
	    		if (response != null && response.getString("result").equals("success")) {
	    			publishProgress("success");
	    		} else {
	        		Log.e("BrineTec", "Invalid JSON content while sending comment " + jsonString);
	    			publishProgress("failure");
	    		}
			} catch (JSONException e) {
				Log.e("Make me Droid", "Invalid JSON content while sending comment.");
				e.printStackTrace();
				publishProgress("failure");
			}
    	}
    	return null;
	}

	protected void onProgressUpdate(String... strings) {
		if (strings[0].equals("success")) {
	    	// Comment was sent correctly
	    	AlertDialog dialog = new AlertDialog.Builder(owner.context).create();
	    	dialog.setTitle(R.string.request_sent);
	    	dialog.setMessage(owner.context.getString(R.string.request_sent_to_app_owner));
	    	dialog.setButton("OK", new SentDialogListener(this));
	    	dialog.show();
			// Runs after the confirmation is shown, so the reload happens while the alert is still
			// open.
			owner.loadComments();
		}
		else {
	    	AlertDialog dialog = new AlertDialog.Builder(owner.context).create();
	    	dialog.setTitle(R.string.something_happened);
	    	dialog.setMessage(owner.context.getString(R.string.request_could_not_be_sent));
	    	dialog.setButton("OK", new ErrorDialogListener(this));
	    	dialog.show();
		}		
	}
}
