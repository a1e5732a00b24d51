/*
 * Frame that builds and owns one MMDWebView, sets it up for scripts, DOM storage, pop-up windows
 * and wide viewports, and wires in a CustomChromeClient, an MMDWebViewClient and a
 * DownloadHandler. Callers steer navigation, zoom and playback through the frame rather than the
 * web view itself. Full screen is tracked by the chrome client, so the frame asks it whether full
 * screen is on and how to leave it. The inner client reports load errors as toasts when showErrors
 * is set and answers HTTP auth challenges with a login dialog.
 */
package com.brinetec.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brinetec.keycc8b1917.R;

import java.net.URLConnection;

/**
 * Frame holding an MMDWebView with the app's chrome client, download handler
 * and http login dialog.
 */
public class MMDCompoundWebView extends MMDFrameLayout {

	protected MMDWebView webView;
	protected CustomChromeClient chromeClient;
	/**
	 * Stays null when the frame is built from a context that is not an Activity; the chrome client
	 * is then given null.
	 */
	Activity activity = null;
	/**
	 * Read by MMDWebViewClient.onReceivedError; when false, errors are only logged, not shown as
	 * toasts.
	 */
	protected boolean showErrors = true;

	public MMDCompoundWebView(Context context) {
		super(context);
		initialize(context);
	}

	public MMDCompoundWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		if (context instanceof Activity)
			activity = (Activity) context;

		webView = new MMDWebView(context);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Multiple windows and automatic window opening together let page scripts ask for new
		// windows, which reach the chrome client.
		settings.setSupportMultipleWindows(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);

		chromeClient = new CustomChromeClient(this, activity);
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new MMDWebViewClient());
		webView.setDownloadListener(new DownloadHandler(this));

		// The web view fills the frame in both directions.
		addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public WebView getWebView() {
		return webView;
	}

	/**
	 * Turns on zoom and the built-in zoom controls together, so pinch zoom and controls are never
	 * out of step.
	 */
	public void setUseZoom(boolean useZoom) {
		webView.getSettings().setSupportZoom(useZoom);
		webView.getSettings().setBuiltInZoomControls(useZoom);
	}

	public void setShowErrors(boolean showErrors) {
		this.showErrors = showErrors;
	}

	public boolean canGoBack() {
		return webView.canGoBack();
	}

	public void goBack() {
		webView.goBack();
	}

	public boolean isFullScreen() {
		return chromeClient.isCustomViewShowing();
	}

	public void exitFullScreen() {
		chromeClient.hideCustomView();
	}

	/**
	 * Full screen is left before pausing, so a full-screen video is not left showing after the web
	 * view pauses.
	 */
	public void stopPlayback() {
		if (isFullScreen())
			exitFullScreen();
		webView.onPause();
	}

	/** play a media link with the device player */
	void openMedia(String url) {
		String mime = URLConnection.guessContentTypeFromName(url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), mime != null ? mime : "video/*");
		try {
			// With no app able to play the type, the failure is only logged and nothing is shown
			// to the user.
			getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e("BrineTec", "No activity found to play media " + url);
		}
	}

	public class MMDWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.e("BrineTec", "Web view error " + errorCode + " " + description + " for " + failingUrl);
			// The error is always logged above; showErrors only decides whether the description is
			// also shown as a short toast.
			if (showErrors)
				Toast.makeText(getContext(), description, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			Context ctx = getContext();
			LinearLayout dialogView = new LinearLayout(ctx);
			dialogView.setOrientation(LinearLayout.VERTICAL);
			EditText login = new EditText(ctx);
			// The ids let the login and password fields be found again by id inside dialogView.
			login.setId(R.id.login);
			login.setSingleLine(true);
			dialogView.addView(login);
			EditText password = new EditText(ctx);
			password.setId(R.id.password);
			password.setSingleLine(true);
			password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			dialogView.addView(password);

			// The host is the title; OK hands the dialog view and the auth handler to
			// LoginClickListener. The dialog cannot be cancelled, so it closes only through its
			// two buttons.
			new AlertDialog.Builder(ctx)
					.setTitle(host)
					.setView(dialogView)
					.setPositiveButton(android.R.string.ok, new LoginClickListener(this, dialogView, handler))
					.setNegativeButton(android.R.string.cancel, new NoOpClickListener(this))
					.setCancelable(false)
					.create()
					.show();
		}
	}
}
