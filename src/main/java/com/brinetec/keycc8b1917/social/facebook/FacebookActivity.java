/*
 * Shows the Facebook app's native share dialog for the ShareContent passed in the "shareEntity"
 * extra, then finishes once the dialog reports back. The UiLifecycleHelper is created in onCreate,
 * and each lifecycle override forwards to it so the pending dialog call survives the trip out to
 * the Facebook app. onActivityResult hands the outcome to a FacebookShareCallback, which closes
 * this activity.
 */
package com.brinetec.keycc8b1917.social.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.FacebookDialog.ShareDialogFeature;
import com.brinetec.keycc8b1917.social.ShareContent;

public class FacebookActivity extends Activity {

	private UiLifecycleHelper uiLifecycleHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		//We use it to hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The launcher must put a ShareContent in the extras under this key, as
		// FacebookShareProvider.share does.
		final ShareContent shareEntity = (ShareContent) this.getIntent()
				.getExtras().get("shareEntity");

		// The helper is created before the availability check because finish() there still leads
		// to onDestroy, which calls the helper.
		uiLifecycleHelper = new UiLifecycleHelper(this, null);
		uiLifecycleHelper.onCreate(savedInstanceState);

		// Can we present the share dialog for regular links?
		if (!FacebookDialog.canPresentShareDialog(this,
				ShareDialogFeature.SHARE_DIALOG)) {
			Log.e("MMDSCL",
					"There is no Facebook App to share content");
			finish();
			return;
		}

		// Share the link through the Facebook app
		FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(
				this).setLink(shareEntity.body)
				.setDescription(shareEntity.subject + " - " + shareEntity.prefix).build();

		// present() opens the Facebook app. Tracking the returned call lets the helper match the
		// later onActivityResult to this dialog.
		uiLifecycleHelper.trackPendingDialogCall(shareDialog.present());

	}

	@Override
	protected void onResume() {

		super.onResume();
		uiLifecycleHelper.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		uiLifecycleHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {

		super.onPause();
		uiLifecycleHelper.onPause();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		uiLifecycleHelper.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		uiLifecycleHelper.onActivityResult(requestCode, resultCode, data,
				new FacebookShareCallback(this));
	}

}
