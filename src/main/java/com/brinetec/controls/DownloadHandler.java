/*
 * Routes downloads started by the web view: media MIME types are opened inside the app through
 * openMedia, and anything else is handed to the system as an ACTION_VIEW intent for the URL.
 */
package com.brinetec.controls;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.DownloadListener;

import com.brinetec.app.model.AppUtils;

class DownloadHandler implements DownloadListener {

	final MMDCompoundWebView webView;

	DownloadHandler(MMDCompoundWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		Log.v("AppBuilder", "Download request type=" + mimetype + " URL=" + url);
		if (AppUtils.isMediaMime(mimetype)) {
			webView.openMedia(url);
		} else {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			try {
				webView.activity.startActivity(i);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
