/*
 * Runs the Twitter share flow for the ShareContent in the "shareEntity" extra. onCreate starts
 * TwitterAuthenticateTask, which posts at once with a stored token that still works. Otherwise it
 * runs RequestTokenTask, then the auth dialog watched by TwitterAuthWebViewClient, then
 * AccessTokenTask. The package-visible fields are shared state that these helper classes read and
 * write. View work goes through runOnUiThread, so worker threads may call showSuccess, showError
 * and hideProgress.
 */
package com.brinetec.keycc8b1917.social.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.brinetec.keycc8b1917.R;
import com.brinetec.app.model.AppUtils;
import com.brinetec.keycc8b1917.social.ShareContent;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

public class TwitterActivity extends Activity {

	/**
	 * Assigned by TwitterAuthenticateTask only when the stored token does not work; otherwise they
	 * stay null.
	 */
	OAuthConsumer consumer;
	OAuthProvider provider;
	SharedPreferences preferences;

	/**
	 * Set by ShowProgressRunnable and reset to null by HideProgressRunnable.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * True while an access-token exchange started by DialogAuthListener is in progress.
	 */
	boolean authorizing = false;
	ShareContent shareEntity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// We use it to hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		shareEntity = (ShareContent) this.getIntent().getExtras()
				.get("shareEntity");

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// We ask the user to authenticate
		TwitterAuthenticateTask task = new TwitterAuthenticateTask(this);

		task.execute();
	}

	final void closeActivity() {
		this.finish();
	}

	public void showAuthDialog(String authorizeUrl) {

		final Dialog authDialog = new Dialog(this);
		authDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout.LayoutParams linLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout linLayout = new LinearLayout(this);

		// dpToPx converts density-independent pixels for this screen. The padding is 5 dp, and the
		// web view below gets a fixed 300 by 500 dp.
		int absPadding = AppUtils.dpToPx(this, 5.0f);

		linLayout.setPadding(absPadding, absPadding, absPadding, absPadding);
		linLayout.setLayoutParams(linLayoutParams);
		linLayout.setOrientation(LinearLayout.VERTICAL);

		WebView webView = new WebView(this);
		webView.setLayoutParams(new LinearLayout.LayoutParams(AppUtils
				.dpToPx(this, 300.0f), AppUtils.dpToPx(this, 500.0f)));

		linLayout.addView(webView);

		TwitterAuthWebViewClient webViewClient = new TwitterAuthWebViewClient(
				this);

		// DialogAuthListener dismisses authDialog on either outcome, so the dialog closes when the
		// callback URL is reached.
		webViewClient.setAuthListener(new DialogAuthListener(this, authDialog));

		webView.setWebViewClient(webViewClient);
		webView.loadUrl(authorizeUrl);

		authDialog.setContentView(linLayout);
		authDialog.getWindow().setBackgroundDrawableResource(
				R.drawable.popupbackground);
		authDialog.show();
	}

	/**
	 * Called from background threads by TwitterAuthenticateTask and AccessTokenTask. The progress
	 * dialog is queued to the UI thread before the TweetThread starts.
	 */
	public void postTweet() {
		// We post the tweet now
		showProgress();
		new TweetThread(this).start();
	}

	final void showSuccess() {
		runOnUiThread(new TweetSuccessRunnable(this));
	}

	final void showError(String message) {
		runOnUiThread(new TweetErrorRunnable(this, message));
	}

	private void showProgress() {
		runOnUiThread(new ShowProgressRunnable(this));
	}

	/**
	 * Nothing is posted when no dialog is stored, so calling this with no progress dialog shown is
	 * a no-op.
	 */
	final void hideProgress() {
		if (progressDialog != null) {
			runOnUiThread(new HideProgressRunnable(this));
		}
	}
}
