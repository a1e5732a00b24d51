/*
 * Runs the data-update check on an AsyncTask worker thread for the UpdateManager that created it,
 * reading and writing that manager's fields directly. doInBackground first refreshes server info
 * and stores the ad and blocking settings. It then asks the server whether a newer configuration
 * exists, fetches push news when no update screen was opened, and finally runs the promotion
 * countdown. checkUpdate sets updateAvailable, updateTime and newConfigVersion on the manager, and
 * doInBackground reads updateAvailable right after to decide about news.
 */
package com.brinetec.app.model;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.brinetec.keycc8b1917.activities.UpdateAvailableActivity;

import java.io.ByteArrayOutputStream;

class CheckUpdateTask extends AsyncTask<Void, Void, Void> {
	final UpdateManager owner;

	CheckUpdateTask(UpdateManager parent) {
		owner = parent;
	}

	@Override
	protected Void doInBackground(Void... params) {
		System.out.println("Checking for data updates...");
		// Reset on every run so that a true value left from an earlier check cannot suppress news;
		// only checkUpdate sets it true again.
		owner.updateAvailable = false;
		// The project's first server is the base URL for every request in this run, so an empty
		// server list throws here.
		String url = owner.state.getProject().servers.get(0).name;
		owner.fetchServerInfo(url);
		// fetchServerInfo may already have stored the server URL from adConfig; this call runs
		// after it, so the project's first server is what stays stored.
		SettingsStore.setServerUrl(owner.activity, url);
		// These values come from adConfig as fetchServerInfo left it, so after a failed info
		// request the earlier values are stored again.
		AdManager.setBannerUserId(owner.activity, owner.state.getAdConfig().userAdsId);
		AdManager.setBannerAdsEnabled(owner.activity, owner.state.getAdConfig().showAds);
		AdManager.setPlatformAdsEnabled(owner.activity, owner.state.getAdConfig().showPlatformAds);
		AppBlockPrefs.setApplicationBlocked(owner.activity, owner.state.getAdConfig().blockApplication);
		// checkUpdate returns false only when the download failed, so news is fetched after any
		// server reply unless the update screen was launched.
		if (checkUpdate(url)) {
			if (!owner.updateAvailable) {
				// news are skipped when the update screen was started
				owner.fetchPushNews(url);
			}
		}
		owner.showPromotionIfDue();

		Log.v("AppForge", "Exiting update service task");
		return null;
	}
	
	/**
	 * Returns true for every reply that arrives, including unrecognised ones, and false only when
	 * downloadUrl gives null.
	 */
	protected boolean checkUpdate(String url) {
		Project project = owner.state.getProject();
		String ccd = "" + project.lastModified;
		String appver = "0.0";
		
		try {
			appver = "" + owner.activity.getPackageManager().getPackageInfo(owner.activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		
		url += "/checkupdate.php";
		url += "?account=" + owner.account;
		url += "&appkey=" + owner.appKey;
		url += "&appid=" + owner.appId;
		url += "&appsignature=" + owner.appSignature;
		url += "&ccd=" + ccd;
		url += "&did=" + AppUtils.getDeviceId2(owner.activity);
		url += "&appver=" + appver;
		
		Log.v("AppForge", "checkUpdate " + url);
		
		ByteArrayOutputStream outputFile = owner.downloadUrl(url);
		if (outputFile == null) {
			System.err.println("Failed to retrieve file.");
			return false;
		} else {
			String result = outputFile.toString();
			// Prefix match, so any reply that begins with these words counts as no update.
			if (result.startsWith("noupdate") || result.startsWith("oldupdate")) {
				System.out.println("No update available for this application");
				return true;
			} else if (result.startsWith("updateavailable")) {
				System.out.println("Update available!");
				// Reply shape is "updateavailable;<time>;<version>", e.g. "updateavailable;1234;3"
				// gives updateTime 1234 and newConfigVersion 3.
				String[] r = result.split(";");
				owner.updateTime = Long.parseLong(r[1]);
				owner.newConfigVersion = Integer.parseInt(r[2]);
				System.out.println("new config: " + owner.newConfigVersion + " cur config: " + project.version);

				// E.g. server version 3 against local 2 shows the toast and leaves updateAvailable
				// false, so news is still fetched.
				if (owner.newConfigVersion > project.version) {
					System.out.println("Update available but incompatible format version.");
					try {
						// The toast is posted to the UI thread because this method runs on the
						// task's worker thread.
						owner.activity.runOnUiThread(new IncompatibleVersionToast(this));
					} catch (Exception e) {
					}
				} else {
					// Set before the activity starts so that doInBackground skips fetching news.
					owner.updateAvailable = true;
					Intent updateAvailableIntent = new Intent(owner.activity, UpdateAvailableActivity.class);
					owner.activity.startActivity(updateAvailableIntent);
				}

				return true;
			}
		}
		
		return true;
	}
}
