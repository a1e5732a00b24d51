/*
 * Receives the outcome of the Facebook share dialog. On both error and completion it logs the
 * result and finishes the FacebookActivity that started the share.
 */
package com.brinetec.keycc8b1917.social.facebook;

import android.os.Bundle;
import android.util.Log;

import com.facebook.widget.FacebookDialog;
import com.facebook.widget.FacebookDialog.PendingCall;

class FacebookShareCallback implements FacebookDialog.Callback {

	final FacebookActivity activity;

	FacebookShareCallback(FacebookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(PendingCall pendingCall, Exception error, Bundle data) {
		Log.e("MMDSCL",
				String.format("Facebook sharing Error: %s", error.toString()));
		activity.finish();
	}

	@Override
	public void onComplete(PendingCall pendingCall, Bundle data) {
		Log.i("MMDSCL", "Facebook sharing complete!");
		activity.finish();
	}

}
