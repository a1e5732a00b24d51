/*
 * Sends the user's new score for the control's social key to the project's first server on a
 * background thread, together with the score stored locally before it. On a success reply,
 * onProgressUpdate updates the control's average and voter count, redraws its stars and only then
 * stores the new score locally. A failed send therefore leaves the old stored score in place.
 */
package com.brinetec.controls.settings;

import android.os.AsyncTask;
import android.util.Log;

import com.brinetec.app.R;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.GlobalState;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

class RatingSendTask extends AsyncTask<Void, String, Void> {

	final RatingControl ratingControl;
	JSONObject response = null;

	// constructor
	public RatingSendTask(RatingControl ratingcontrol) {
		this.ratingControl = ratingcontrol;
	}
	
	@Override
    protected Void doInBackground(Void... pArgs) {

		// Without a network it publishes error, which onProgressUpdate ignores, and sends nothing.
		if (!AppUtils.isNetworkAvailable(ratingControl.context)) {
			publishProgress("error");
		}
		else {

			// send latest rating
			GlobalState app = AppUtils.initAppState(ratingControl.context);
			int projectId = Integer.parseInt(ratingControl.context.getString(R.string.appid));
			String urlbase = app.getProject().servers.get(0).name + "/remoting/setrating.php";

			// oldscore is the stored preference, which is -1.0 if the user never rated; newscore
			// is the userScore set by submitScore. For example, a first rating of 4 sends
			// oldscore=-1.0&newscore=4.0.
			String url = urlbase 
					+ "?appid=" + projectId 
					+ "&socialkeystring=" + URLEncoder.encode(ratingControl.socialKey) 
					+ "&oldscore=" + ratingControl.loadLocalRating(ratingControl.socialKey)
					+ "&newscore=" + ratingControl.userScore;
			ByteArrayOutputStream baos = AppUtils.fetchTextFile(url);
			if (baos != null) {
				String responseText = baos.toString();

				// successful ratings will return JSON data
				try {
					response = new JSONObject(responseText);

					if (response != null && response.getString("result").equals("success"))
						publishProgress("success");
					else
						Log.e("AppStudio", "Invalid JSON content while sending rating value " + responseText);

				} catch (JSONException e) {
					Log.e("App Studio", "Invalid JSON content while sending rating value.");
					e.printStackTrace();
				}
			}

		}

		return null;
    }
	
	@Override
	protected void onProgressUpdate(String... pProgress) {
		
		if (pProgress[0].equals("success")) {
			try {		
				ratingControl.averageScore = response.getDouble("averagescore");
				ratingControl.voterCount = response.getInt("numberofvoters");

				// apply rating
				ratingControl.ratingView.setRating(ratingControl.averageScore);
				// The save comes after the JSON reads, so a reply missing averagescore or
				// numberofvoters throws first and the new score is not saved.
				ratingControl.saveLocalRating(ratingControl.socialKey, ratingControl.userScore);
				
			} catch (JSONException e) {
				Log.e("App Studio", "Invalid JSON content fields while sending rating.");
				e.printStackTrace();
			}
		}
	}	

}
