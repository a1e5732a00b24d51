package com.brinetec.keycc8b1917.activities;

import android.os.AsyncTask;

import com.brinetec.keycc8b1917.R;

// Keeps the promotion screen on for the pay screen duration, then lets the user leave it
class PromoteAboutLoadTask extends AsyncTask<Void, Void, Void> {
	final PromoteAboutActivity activity;

	PromoteAboutLoadTask(PromoteAboutActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		int seconds = activity.globalState.getAdConfig().payScreenDuration;
		try {
			if (seconds > 0)
				Thread.sleep(seconds * 1000L);
		} catch (InterruptedException e) {}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.canGoBack = true;
		activity.findViewById(R.id.buttondone).setEnabled(true);
	}
}
