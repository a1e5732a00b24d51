/*
 * Video control backed by a compound web view: createView loads the component's URL into the
 * embedded WebView, resolved against the data source when there is one. Lifecycle calls are
 * forwarded to the WebView and stop ends playback. The WebView's own state is saved to and
 * restored from the activity bundle, and release destroys it.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brinetec.keycc8b1917.R;
import com.brinetec.controls.MMDCompoundWebView;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.DataSourceManager;
import com.brinetec.app.model.DataSourceBaseObject;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.VideoPlayerComponent;

/**
 * Control that plays a video inside an embedded web view.
 */
public class VideoControl extends AbstractControl {

	MMDCompoundWebView videoView = null;
	String videoUrl = "";

	public VideoControl(Context ctx, Component model) {
		super(ctx, model);
	}

	/** {@inheritDoc} */
	@Override
	public void createView(ViewGroup container, Bundle savedInstanceState) {
		System.err.println("videoCT initLayout savedInstanceState=" + savedInstanceState);
		// Init layout
		LayoutInflater inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.ctvideo, container, false);
		videoView = (MMDCompoundWebView)view;
		final VideoPlayerComponent videoSettings = (VideoPlayerComponent)model;
		videoView.setControl(this);
		videoView.setUseZoom(false);
		// A fully transparent WebView background lets the outer view's colors show through.
		videoView.getWebView().setBackgroundColor(0x00000000);
		videoView.setBackgroundColor(model.borderColor, model.borderWidth);
		videoView.setBorder(model.textColor, model.paddingLeft);
		videoView.setShowErrors(false);

		// The URL is loaded only on a fresh creation; when a saved state exists, restoreState
		// applies it instead.
		if (savedInstanceState == null) {
			DataSourceBaseObject ds = DataSourceManager.resolveDataSource(this);
			videoUrl = videoSettings.url;
			if (ds != null) {
				videoUrl = ds.resolveTemplate(context, videoUrl);
			}
			videoView.getWebView().loadUrl(videoUrl);
			System.out.println("videoURL = " + videoUrl);
		} 

		ScreenLayoutUtils.setPaddingDp(view, model.outerInsets.left, model.outerInsets.top,
				model.outerInsets.right, model.outerInsets.bottom);
	}

	/** {@inheritDoc} */
	@Override
	public void release() {
		Log.v("BrineTec", "Destroying video control");
		// Calling release again, or before createView, returns without doing anything.
		if (videoView == null || videoView.getWebView() == null) {
			return;
		}
		// After destroy the WebView is unusable, so the references are cleared; saveState and
		// restoreState then do nothing.
		videoView.getWebView().destroy();
		videoView = null;
		view = null;
	}

	/** {@inheritDoc} */
	@Override
	public boolean handleBack() {
		// Back first leaves full screen and reports the press as consumed; otherwise returns false
		// so the press is handled elsewhere.
		if (videoView != null && videoView.isFullScreen()) {
			videoView.exitFullScreen();
			return true;
		}
		return false;
	}

	@Override
	public void saveState(Bundle outState) {
		System.err.println("VideoCT save");
		if (videoView == null || videoView.getWebView() == null) {
			return;
		}
		videoView.getWebView().saveState(outState);
	}

	@Override
	public void restoreState(Bundle savedInstanceState) {
		if (videoView == null || videoView.getWebView() == null) {
			return;
		}
		System.err.println("VideoCT restore videoView.getWebView()=" + videoView.getWebView());
		videoView.getWebView().restoreState(savedInstanceState);
	}

	/** {@inheritDoc} */
	@Override
	public void onPause() {
		System.err.println("VideoCT pause");
		// WebView.onPause and onResume pause and resume the page's extra processing in step with
		// the host's lifecycle.
		videoView.getWebView().onPause();
	}

	/** {@inheritDoc} */
	@Override
	public void onStop() {
		System.err.println("VideoCT stop");
		videoView.stopPlayback();
	}

	/** {@inheritDoc} */
	@Override
	public void onStart() {
		System.err.println("VideoCT start");
	}

	/** {@inheritDoc} */
	@Override
	public void onResume() {
		System.err.println("VideoCT resume");
		videoView.getWebView().onResume();
	}
}
