/*
 * Chrome client for the compound web view that shows JavaScript alerts and confirms as native
 * dialogs, handles fullscreen custom views and opens new windows as child web views.
 * onShowCustomView hides the root view's children, adds the supplied view, forces landscape and
 * fullscreen, and records the root in contentRoot. hideCustomView undoes those steps only while
 * contentRoot is set, then notifies the stored callback.
 */
package com.brinetec.controls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class CustomChromeClient extends WebChromeClient {

	protected ProgressDialog progressDialog = null;
	/**
	 * Set true only once a FrameLayout custom view has been attached; cleared again by
	 * hideCustomView.
	 */
	protected boolean inCustomView = false;
	/**
	 * Root view whose children were hidden; non-null means a custom view is showing and
	 * hideCustomView has work to undo.
	 */
	protected ViewGroup contentRoot = null;
	protected View customView = null;
	protected CustomViewCallback customViewCallback;
	protected ViewGroup fullscreenContainer = null;
	final MMDCompoundWebView webView;

	public CustomChromeClient(MMDCompoundWebView webView, Activity mActivity) {
		super();
		this.webView = webView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		new AlertDialog.Builder(view.getContext())
				.setTitle("")
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new AlertClickListener(this, result))
				.setCancelable(false)
				.create()
				.show();
		// Returning true tells WebView the dialog owns the result; since the dialog cannot be
		// cancelled, OK is the only exit and it always confirms.
		return true;

	}
	
	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		// OK confirms, while Cancel or cancelling the dialog both cancel, so the JsResult is
		// resolved on every way out.
		new AlertDialog.Builder(view.getContext())
		.setTitle("")
		.setMessage(message)
		.setPositiveButton(android.R.string.ok,
				new ConfirmClickListener(this, result))
		.setNegativeButton(android.R.string.cancel,
				new CancelClickListener(this, result))
		.setOnCancelListener(new CancelClickListener(this, result))
		.create()
		.show();

		return true;
	}

	public boolean isCustomViewShowing() {
		return inCustomView;
	}

	@SuppressLint("NewApi")
	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {

		customViewCallback = callback;

		System.err.println("onShowCustomView");
		// Only FrameLayout views are taken over; for any other view the callback is stored but
		// nothing is shown and inCustomView stays false.
		if (view instanceof FrameLayout) {
			customView = view;

			Activity activity = ((Activity) webView.getContext());
			contentRoot = (ViewGroup) webView.getRootView();
			int cc = contentRoot.getChildCount();
			// Every existing child is hidden before the custom view is added, so it is the only
			// visible content of the root.
			for (int i = 0; i < cc; ++i) {
				View v = contentRoot.getChildAt(i);

				v.setVisibility(View.GONE);
			}
			contentRoot.addView(customView);
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(attrs);

			inCustomView = true;
		}
	}

	@Override
	public void onHideCustomView() {
		System.out.println("onHideCustomView");
		hideCustomView();
	}

	@SuppressLint("NewApi")
	public void hideCustomView() {
		System.out.println("hideCustomView");

		// contentRoot is null unless onShowCustomView attached a view, so a second hide call does
		// nothing.
		if (contentRoot != null) {

			Activity activity = ((Activity) webView.getContext());
			contentRoot.removeView(customView);
			int cc = contentRoot.getChildCount();
			// The custom view is removed first, so this loop restores only the original children.
			for (int i = 0; i < cc; ++i) {
				View v = contentRoot.getChildAt(i);

				v.setVisibility(View.VISIBLE);
			}

			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(attrs);

			contentRoot = null;
			inCustomView = false;
			// Called last, after the state fields are cleared, to tell WebView the custom view is
			// gone.
			customViewCallback.onCustomViewHidden();

		}
	}

	@Override
	public View getVideoLoadingProgressView() {

		// An empty frame filling its parent is shown while video loads.
		final FrameLayout layout = new FrameLayout(webView.getContext());

		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);

		return layout;
	}

	@Override
	public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

		System.out.println("onCreateWindow");
		// The new WebView is added as a child of the compound view and handed back through the
		// transport in resultMsg; setWebView must come before sendToTarget for the page to load
		// into it.
		WebView newWebView = new WebView(webView.getContext());

		webView.addView(newWebView);
		WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
		transport.setWebView(newWebView);
		resultMsg.sendToTarget();

		return true;
	}
}
