/*
 * Fetches, off the UI thread, how many comments exist for the control's social key string and
 * writes a count in singular or plural form into the control's label. The request is built from
 * the first configured server and the app id resource. Only a reply whose result is success
 * publishes progress, so the count is applied on the UI thread. A missing reply, a non-success
 * result or malformed JSON is only logged and leaves the label as it was.
 */
package com.brinetec.controls.settings;

import android.os.AsyncTask;
import android.util.Log;

import com.brinetec.keycc8b1917.R;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.GlobalState;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

class CommentsInfoTask extends AsyncTask<Void, String, Void> {
	JSONObject response;
	final CommentsControl owner;
	
	public CommentsInfoTask(CommentsControl owner) {
		super();
		this.response = null;
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(Void... v) {
		GlobalState appState = AppUtils.initAppState(owner.context);
		int appId = Integer.parseInt(owner.context.getString(R.string.appid));
		String serverUrl = appState.getProject().servers.get(0).name + "/remoting/getcommentsinfo.php";
    	String fullUrl = serverUrl + "?appid=" + appId;

    	String url = fullUrl + "&socialkeystring=" + URLEncoder.encode(owner.text);
    	ByteArrayOutputStream bos = null;
    	bos = AppUtils.fetchTextFile(url);
    	if (bos != null) {
	    	String jsonString = bos.toString();
	    	try {
	        	response = new JSONObject(jsonString);
	    		if (response != null && response.getString("result").equals("success")) {
	    			publishProgress("datareceived");
	    		} else {
	        		Log.e("BrineTec", "Invalid JSON content while retrieving comments info " + jsonString);
	    		}
			} catch (JSONException e) {
				Log.e("Make me Droid", "Invalid JSON content while retrieving comments info.");
				e.printStackTrace();
			}
    	}
		return null;
	}

	protected void onProgressUpdate(String... strings) {
		if (strings[0].equals("datareceived")) {
			try {
				// The count is also kept on the control; 0 and 1 get their own strings, and any
				// other value is formatted into the plural string, so 7 yields the n-comments text
				// with 7 filled in.
				owner.commentCount = response.getInt("numberofcomments");
				if (owner.commentCount == 0)
					owner.commentsCount.setText(R.string.comments_no_comment);
				else if (owner.commentCount == 1)
					owner.commentsCount.setText(R.string.comments_one_comment);
				else
					owner.commentsCount.setText(owner.context.getString(R.string.comments_n_comments, owner.commentCount));
			} catch (JSONException e) {
				Log.e("Make me Droid", "Invalid JSON content fields while retrieving comments info.");
				e.printStackTrace();
			}
		}
	}
}
