/*
 * Background task that calls logfeaturedapp.php with the account, app key, device id, offer id and
 * action. It tries the project's servers in list order.
 */
package com.brinetec.keycc8b1917.activities;

import android.os.AsyncTask;

import com.brinetec.keycc8b1917.R;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.GlobalState;

// Reports to the server that the featured application was viewed or clicked
class FeaturedAppLogTask extends AsyncTask<Void, Void, Void> {
	final PromoteAboutActivity activity;
	final int offerId;
	final LogAction action;

	FeaturedAppLogTask(PromoteAboutActivity activity, int offerId, LogAction action) {
		this.activity = activity;
		this.offerId = offerId;
		this.action = action;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The app state is read through initAppState on the background thread, to reach the server
		// list.
		GlobalState globalState = AppUtils.initAppState(activity);

		// Try each server in turn until one answers
		for (int i = 0; i < globalState.getProject().servers.size(); i++) {
			String targetURL = globalState.getProject().servers.get(i).name + "/remoting/logfeaturedapp.php";
			targetURL += "?account=" + activity.getString(R.string.account);
			targetURL += "&appkey=" + activity.getString(R.string.app_key);
			targetURL += "&did=" + AppUtils.getDeviceId2(activity);
			targetURL += "&offerid=" + offerId;
			// The enum constant's name is sent in lower case, so a constant named OPEN would be
			// sent as action=open.
			targetURL += "&action=" + action.name().toLowerCase();
			// A null reply counts as a failure and moves on to the next server. If every server
			// fails, nothing else happens.
			if (AppUtils.fetchTextFile(targetURL) != null)
				break;
		}
		return null;
	}
}
