/*
 * Turns the target of a dlfile: action into a file opened through the state machine as an
 * openfile: action. A name without "://" opens at once. A URL maps to downloads/ plus the MD5 of
 * the URL and its extension, so the same URL always gets the same local name. That copy is reused
 * when cache is set and the file exists; otherwise a background task downloads it. The static
 * pending field holds the running download, and each call cancels the one still pending.
 */
package com.brinetec.app.model;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brinetec.app.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Downloads the file of a dlfile: action into the application files and opens it */
public class CascadeHelper {
	private static DownloadTask pending = null;
	
	public static void setCascade(Context context, String fileName, boolean cache) {
		reset();
		if (fileName.indexOf("://") == -1) {
			// Already a file of the application
			open(context, fileName);
			return;
		}
		String localName = "downloads" + File.separator + AppUtils.md5(fileName) + AppUtils.getFileExtension(fileName);
		String path = AppUtils.getAppDirPath(context.getString(R.string.app_key)) + localName;
		// Without the cache flag the file is fetched again even when a copy exists.
		if (cache && new File(path).exists()) {
			// Keep using the local copy
			open(context, localName);
		} else {
			pending = new DownloadTask(context, fileName, path, localName);
			pending.execute();
		}
	}
	
	static void open(Context context, String localName) {
		AppUtils.initAppState(context).getStateMachine().browse(context, "openfile:file|" + localName, null, null, null);
	}
	
	/** Cancels the pending download */
	public static void reset() {
		if (pending != null) {
			pending.cancel(true);
			pending = null;
		}
	}
	
	/** Screens are closing in cascade: drop the pending download */
	public static void onCascadeClose() {
		reset();
	}
	
	static class DownloadTask extends AsyncTask<Void, Void, Boolean> {
		final Context context;
		final UpdateManager downloader;
		final String url, path, localName;
		
		DownloadTask(Context context, String url, String path, String localName) {
			this.context = context;
			this.downloader = AppUtils.initAppState(context).getUpdateManager();
			this.url = url;
			this.path = path;
			this.localName = localName;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			ByteArrayOutputStream data = downloader.downloadUrl(url);
			if (data == null)
				return false;
			try {
				// Creates the downloads directory on first use; the write then replaces any older
				// copy at that path.
				new File(path).getParentFile().mkdirs();
				try (FileOutputStream fos = new FileOutputStream(path)) {
					fos.write(data.toByteArray());
				}
				return true;
			} catch (IOException e) {
				Log.e("BrineTec", "Unable to save downloaded file " + path);
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean ok) {
			// Clear the field only if it still points to this task, since a newer call may already
			// have replaced it.
			if (pending == this)
				pending = null;
			if (ok)
				open(context, localName);
			else
				Log.e("BrineTec", "Unable to download file " + url);
		}
	}
}
