/*
 * Loads the next page of comments for the control's social key string and appends it to the
 * control's list. The start index sent is the number of comments already loaded, so repeated runs
 * move forward through the pages. The server's total is stored so the adapter knows whether to
 * keep showing a loading row. Parsing and list changes happen in the progress callback on the UI
 * thread, and afterwards the adapter is refreshed and the loading flag cleared.
 */
package com.brinetec.controls.settings;

import android.os.AsyncTask;
import android.util.Log;

import com.brinetec.keycc8b1917.R;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.GlobalState;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CommentsPageTask extends AsyncTask<Void, String, Void> {
	JSONObject response;
	final CommentsControl owner;
	  
	public CommentsPageTask(CommentsControl owner) {
		super();
		this.response = null;
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(Void... v) {
		GlobalState appState = AppUtils.initAppState(owner.context);
		int appId = Integer.parseInt(owner.context.getString(R.string.appid));
		String serverUrl = appState.getProject().servers.get(0).name + "/remoting/getcomments.php";
    	String fullUrl = serverUrl + "?appid=" + appId;

    	String url = fullUrl + "&socialkeystring=" + URLEncoder.encode(owner.text);
    	ByteArrayOutputStream bos = null;

    	// For example, with 20 comments already loaded the request asks for startindex=20.
    	bos = AppUtils.fetchTextFile(url + "&startindex=" + owner.comments.size());

    	if (bos != null) {
	    	String jsonString = bos.toString();
	    	try {
	        	response = new JSONObject(jsonString);
	    		if (response != null && response.getString("result").equals("success")) {
	    			publishProgress("datareceived");
	    		} else {
	        		Log.e("BrineTec", "Invalid JSON content while retrieving comments " + jsonString);
	    			publishProgress("error");
	    		}
			} catch (JSONException e) {
				publishProgress("error");
				Log.e("Make me Droid", "Invalid JSON content while retrieving comments.");
				e.printStackTrace();
			}
    	}
    	else publishProgress("error");
		return null;
	}

	protected void onProgressUpdate(String... strings) {
		if (strings[0].equals("datareceived")) {
			try {
				owner.totalComments = response.getInt("totalcomments");
				JSONArray jsonComments = response.getJSONArray("comments");
				Comment comment;
				for (int i = 0; i < jsonComments.length(); i++) {
					comment = new Comment(owner);
					comment.identifier = jsonComments.getJSONObject(i).getInt("identifier");
					comment.name = jsonComments.getJSONObject(i).getString("name");
					comment.comment = jsonComments.getJSONObject(i).getString("comment");
					// The server date is in seconds; multiplying by 1000 gives the milliseconds
					// Date expects.
					comment.date = new Date(jsonComments.getJSONObject(i).getLong("creationdate") * 1000L);
					comment.votesUp = jsonComments.getJSONObject(i).getInt("votesup");
					comment.votesDown = jsonComments.getJSONObject(i).getInt("votesdown");
					
					owner.comments.add(comment);
				}
				
			} catch (JSONException e) {
				// A bad field ends the loop, and comments added before it stay in the list.
				Log.e("Make me Droid", "Invalid JSON content fields while retrieving comments info.");
				e.printStackTrace();
			}
		} else {
			// Any failure, including no reply, clears every loaded comment and sets the total to
			// 0, which removes the loading row so the list stops asking for more.
			owner.comments.clear();
			owner.totalComments = 0;
		}
		((CommentListAdapter) owner.commentsList.getAdapter()).notifyDataSetChanged();
		owner.loading = false;
	}
}
