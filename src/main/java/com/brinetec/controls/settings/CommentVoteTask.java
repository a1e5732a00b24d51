/*
 * Sends one up or down vote for a comment in the background. The request goes to the project's
 * first server with the comment id and a 1 or 0 voteup flag. A JSON reply whose result is
 * "success" makes it call saveVote on the control. It then publishes progress so the UI thread
 * copies the new vote counts from the same JSON into the comment and refreshes the list. The
 * control's voting flag is cleared when the background work ends, whatever the outcome.
 */
package com.brinetec.controls.settings;

import android.os.AsyncTask;
import android.util.Log;

import com.brinetec.app.R;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.GlobalState;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

class CommentVoteTask extends AsyncTask<Void, String, Void> {
	final CommentsControl outer;
	JSONObject json = null;
	Comment comment;
	boolean voteUp;
	
	public CommentVoteTask(CommentsControl outer, Comment comment, boolean voteUp) {
		this.outer = outer;
		this.comment = comment;
		this.voteUp = voteUp;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		
		// create vote URL
		GlobalState appState = AppUtils.initAppState(outer.context);
	        int appId = Integer.parseInt(outer.context.getString(R.string.appid));
			// Uses only the first configured server. An empty server list would throw
			// IndexOutOfBoundsException here.
			String baseUrl = appState.getProject().servers.get(0).name + "/remoting/sendcommentvote.php";
			String url = baseUrl +
				"?commentid=" + comment.identifier;
			// build remote URL
			url = url 
				+ "&voteup=" + (voteUp ? "1" : "0");
	
			// download webservice response in memory
			ByteArrayOutputStream baos = AppUtils.fetchTextFile(url);
			if (baos != null) {
				String jsonText = baos.toString();
				try {
					// convert to JSON and parse result
					json = new JSONObject(jsonText);
					// getString throws JSONException when "result" is missing. The catch below
					// logs it, and nothing is saved.
					if (json != null && 
							json.getString("result").equals("success")) {
						// send success notification
						outer.saveVote(comment, voteUp);
						publishProgress("success");
					} else {
						Log.e("BrineTec", "Invalid JSON content while retrieving vote response " + jsonText);
					}
				} catch (JSONException e) {
					Log.e("Make me Droid", "Invalid JSON content while retrieving vote response.");
					e.printStackTrace();
				}
			}
			// voting complete
			outer.voting = false;
			return null;
	}
	
    @Override
    protected void onProgressUpdate(String... progress) {
        applyResult(progress);
    }

    /**
     * Runs on the UI thread and reads the json field set in the background. Only the "success"
     * value, published after json was parsed, leads to any change.
     */
    protected void applyResult(String... progress) {
        if (progress[0].equals("success")) {
        	// update vote counts
        	try {
				// If either count field is missing, the catch logs it. votesUp may already have
				// been updated at that point, and the list is not refreshed.
				comment.votesUp = json.getInt("votesup");
				comment.votesDown = json.getInt("votesdown");
				((CommentListAdapter)outer.commentsList.getAdapter()).notifyDataSetChanged();
			} catch (JSONException e) {
				Log.e("Make me Droid", "Invalid JSON content fields while retrieving vote response.");
				e.printStackTrace();
			}
        }
    }
}
