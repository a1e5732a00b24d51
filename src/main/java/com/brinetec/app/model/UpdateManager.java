/*
 * Talks to the project's first server to check for, download and install new app configuration.
 * start launches a CheckUpdateTask, which calls back into fetchServerInfo, downloadUrl,
 * fetchPushNews and showPromotionIfDue and writes updateAvailable, updateTime and newConfigVersion
 * here. Installing needs a fixed call order. First, fetchConfiguration saves the config to the
 * temp directory and fills resourcesToFetch. Next, fetchResource is called for each index of that
 * list. Last, activateConfiguration copies everything into the app directory. resourcesToFetch
 * stays null until fetchConfiguration succeeds, so the later steps depend on it.
 */
package com.brinetec.app.model;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.brinetec.app.R;
import com.brinetec.keycc8b1917.activities.PromoteAboutActivity;
import com.brinetec.keycc8b1917.model.ConfigParser;
import com.brinetec.keycc8b1917.model.RemoteInfoParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class UpdateManager {
	/**
	 * Rebuilt by each successful fetchConfiguration; fetchResource and activateConfiguration index
	 * into it.
	 */
	public ArrayList<CacheEntry> resourcesToFetch;
	GlobalState state;
	Activity activity;
	private	Project config;
	/**
	 * Read once from string resources in the constructor and sent as query parameters on every
	 * request.
	 */
	String tempDirPath, appKey, appId, appSignature, account;
	File tempDirFile;
	boolean running = false;
	private CheckUpdateTask updateTask = null;
	/**
	 * Written by CheckUpdateTask on its worker thread.
	 */
	boolean updateAvailable = false;

	/**
	 * updateTime and newConfigVersion hold the numbers parsed from an "updateavailable" reply.
	 */
	public long updateTime;
	public int newConfigVersion;

	public UpdateManager(Activity activity) {
		state = AppUtils.initAppState(activity);
		this.activity = activity;
		this.account = activity.getString(R.string.account);
		this.appKey = activity.getString(R.string.app_key);
		this.appId = activity.getString(R.string.appid);
		this.appSignature = activity.getString(R.string.signature);
		tempDirPath = AppUtils.getBaseDir() + File.separator + appKey + File.separator + "temp" + File.separator;
		tempDirFile = new File(tempDirPath);
	}
	
	public void start() {
		running = true;
		updateTask = new CheckUpdateTask(this);
		// AsyncTask requires execute to be called on the UI thread; doInBackground then runs on a
		// worker thread.
		updateTask.execute(new Void[]{});
	}
	
	public void stop() {
		if (updateTask != null) {
			// Requests cancellation and interrupts the worker thread; before start there is no
			// task and nothing happens.
			updateTask.cancel(true);
		}
	}

	/**
	 * On success RemoteInfoParser fills the shared adConfig, which is then marked loaded and its
	 * serverUrl stored; on failure adConfig keeps its earlier values and only an error is logged.
	 */
	void fetchServerInfo(String url) {
		String fullUrl = url + "/remoting/getinfos.php";
		fullUrl += "?account=" + account;
		fullUrl += "&appkey=" + appKey;
		fullUrl += "&appid=" + appId;
		fullUrl += "&did=" + AppUtils.getDeviceId2(activity);
		// Two-letter language of the default locale, e.g. "en".
		fullUrl += "&lang=" + Locale.getDefault().getLanguage();

		ByteArrayOutputStream outputFile = AppUtils.fetchTextFile(fullUrl);

		if (outputFile == null) {
			Log.e("App Forge", "Failed to fetch remote information.");
		} else {
			ByteArrayInputStream xmlInfo =
					new ByteArrayInputStream(outputFile.toByteArray());
			RemoteInfoParser parser = new RemoteInfoParser(state.getAdConfig());
			parser.parseRemoteInfo(xmlInfo);

			state.getAdConfig().setInfoLoaded(true);
			SettingsStore.setServerUrl(activity, state.getAdConfig().serverUrl);
		}
	}

	public void fetchPushNews(String url) {
		String fullUrl = url + "/remoting/getpushnews.php";
		fullUrl += "?account=" + account;
		fullUrl += "&appkey=" + appKey;
		fullUrl += "&did=" + AppUtils.getDeviceId2(activity);

		Log.v("App Forge", "Checking daily news...");

		ByteArrayOutputStream newsHtml = AppUtils.fetchTextFile(fullUrl);
		if (newsHtml == null) {
			Log.e("App Forge", "Failed to retrieve push news data.");
		} else {
			// The downloaded text is passed to PushNewsDisplayer unchanged.
			PushNewsDisplayer.displayNews(newsHtml.toString(), activity);
		}
	}

	/**
	 * A countdown stored in preferences is decremented on each call, and the promotion screen
	 * opens when it reaches zero. E.g. with payScreenShowRatio 3, the first call reads the default
	 * 3 and stores 2, then 1, then 0. The fourth call reads 0, shows the screen and stores 3
	 * again, so the screen opens on every fourth call.
	 */
	public void showPromotionIfDue() {
		if (!state.getAdConfig().showDonate) {
			return;
		}

		// A device id of "emulator" returns before the counter is read, so it is never changed.
		if (AppUtils.getDeviceId2(activity).equals("emulator")) {
			return;
		}

		SharedPreferences sharedPrefs = activity.getSharedPreferences(
				AppUtils.getPrefsName(activity), 0);

		int payDontShownCount =
				sharedPrefs.getInt("paydontshowncount", state.getAdConfig().payScreenShowRatio);

		if (payDontShownCount <= 0) {
			Log.v("App Forge", "Showing promotion screen");
			Intent promoAboutIntent = new Intent(activity, PromoteAboutActivity.class);
			activity.startActivity(promoAboutIntent);
		}

		// Checked again after the screen is started so the counter resets only after showing.
		if (payDontShownCount <= 0) {
			payDontShownCount = state.getAdConfig().payScreenShowRatio;
		} else {
			payDontShownCount--;
		}

		SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
		prefsEditor.putInt("paydontshowncount", payDontShownCount);
		// commit writes synchronously, which this method can afford because CheckUpdateTask calls
		// it on its worker thread.
		prefsEditor.commit();
	}
	
	/**
	 * Returns true once the config is parsed and resourcesToFetch is built. It returns false on a
	 * failed download or on any exception while writing or parsing, after logging the raw reply.
	 */
	public boolean fetchConfiguration() {
		new File(AppUtils.getAppDirPath(appKey)).mkdirs(); // create app dir
		tempDirFile.mkdirs(); // create temp dir
		
		String url = state.getProject().servers.get(0).name + "/getupdate.php";
		url += "?account=" + account;
		url += "&appkey=" + appKey;
		url += "&appsignature=" + appSignature;
		url += "&did=" + AppUtils.getDeviceId2(activity);
		ByteArrayOutputStream outputFile = downloadUrl(url);
		if (outputFile == null) {
			System.err.println("Failed to retrieve file.");
			return false;
		} else {
			try {
				// Saved in the temp directory so activateConfiguration can copy it later; parsing
				// reads this same file back.
				String file = tempDirPath + File.separator + "MyeAppConfig.xml";
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(outputFile.toByteArray());
				fos.close();
				
				FileInputStream fis = new FileInputStream(file);
				ConfigParser parser = new ConfigParser(fis);
				config = parser.parseConfiguration();
				
				resourcesToFetch = new ArrayList<CacheEntry>();
				
				Project currentProject = state.getProject();
				
				for (int i = 0; i < config.resources.size(); i++) {
					String resFile = AppUtils.getAppDirPath(appKey) + File.separator + config.resources.get(i).key;
					// A resource is listed if its timestamp is newer than the current project's
					// lastModified or its file is missing locally. E.g. 200 against 150 is
					// fetched, and 100 against 150 is fetched only when the file does not exist.
					if (config.resources.get(i).timestamp > currentProject.lastModified || !new File(resFile).exists()) {
						System.out.println("Resource " + config.resources.get(i).key + " needs to be retrieved");
						resourcesToFetch.add(config.resources.get(i));
					}
				}
				return true;
			} catch (FileNotFoundException e) {
				System.err.println(e);
				System.out.println(outputFile.toString());
				return false;
			} catch (IOException e) {
				System.err.println(e);
				System.out.println(outputFile.toString());
				return false;
			} catch (Exception e) {
				System.err.println(e);
				System.out.println(outputFile.toString());
				return false;
			}
		}
	}
	
	/**
	 * i indexes resourcesToFetch. The body is saved in the temp directory under the same relative
	 * key that activateConfiguration copies from.
	 */
	public boolean fetchResource(int i) {
		String file = resourcesToFetch.get(i).key;
		System.out.println("Fetching resource " + file);

		String url = state.getProject().servers.get(0).name + "/getupdate.php";
		url += "?account=" + account;
		url += "&appkey=" + appKey;
		url += "&appsignature=" + appSignature;
		url += "&did=" + AppUtils.getDeviceId2(activity);
		url += "&f=" + file;
		
		ByteArrayOutputStream outputFile = downloadUrl(url);
		if (outputFile == null) {
			System.err.println("Failed to retrieve file.");
			return false;
		} else {
			try {
				String path = tempDirPath + File.separator + file;
				// Parent directories are created because a key can contain subdirectories.
				new File(path).getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(path);
				fos.write(outputFile.toByteArray());
				fos.close();
				return true;
			} catch (FileNotFoundException e) {
				System.err.println(e);
				return false;
			} catch (IOException e) {
				System.err.println(e);
				return false;
			} catch (Exception e) {
				System.err.println(e);
				return false;
			}
		}
	}
	
	/**
	 * Copies the config first, then each listed resource, and stops at the first failed copy.
	 * Files copied before a failure stay replaced in the app directory, and the temp directory is
	 * deleted only after every copy succeeded.
	 */
	public boolean activateConfiguration() {
		System.out.println("Activating new configuration...");

		try {
			if (!AppUtils.copyFile(new File(tempDirPath + File.separator + "MyeAppConfig.xml"), new File(AppUtils.getConfigFilePath(appKey)))) {
				System.out.println("Error during configuration activation.");
				return false;
			}
			
			for (int j = 0; j < resourcesToFetch.size(); j++) {
				System.out.println("Copying resource " + tempDirPath + File.separator + resourcesToFetch.get(j).key + " to " + AppUtils.getAppDirPath(appKey) + File.separator + resourcesToFetch.get(j).key);
				if (!AppUtils.copyFile(new File(tempDirPath + File.separator + resourcesToFetch.get(j).key), new File(AppUtils.getAppDirPath(appKey) + File.separator + resourcesToFetch.get(j).key))) {
					System.out.println("Error during configuration activation.");
					return false;
				}
			}
			AppUtils.deleteRecursive(tempDirFile);
		} catch (Exception e) {
			System.err.println(e);
			System.out.println("Error during configuration activation.");
			return false;
		}
		System.out.println("New configuration is ready to use.");
		return true;
	}
	
	boolean isRunning() {
		return running;
	}
	
	/**
	 * Creates a new client per call and returns the body only for HTTP 200; any other status,
	 * protocol error or IO error gives null.
	 */
	ByteArrayOutputStream downloadUrl(String url) {
		InputStream is = null;
		HttpGet request = new HttpGet(url);

		ByteArrayOutputStream outFile = null;

		try {
		    HttpClient httpclient = new DefaultHttpClient();

		    HttpContext localContext = new BasicHttpContext();

		    HttpResponse response = httpclient.execute(request, localContext);
		    
			System.out.println("Response status: " + response.getStatusLine().getStatusCode());
		    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			    HttpEntity entity = response.getEntity();
			    is = entity.getContent();

			    DataInputStream input = new DataInputStream(is);
	    	
			    ByteArrayOutputStream data = new ByteArrayOutputStream();
     	
			    // Reads one byte at a time until read returns -1 at end of stream.
			    while(true) {
				    int b = is.read();
				    if(b == -1)
					    break;
				    data.write((byte)b);
			    }
			    data.close();
			    input.close();
			    is.close();
			    // only a fully read body is returned
			    outFile = data;
		    } else {
		    	System.err.println("Failed to get remote file: " + url);
		    }

		} catch (ClientProtocolException e) {
			System.err.println(e);
		} catch (IOException e) {
			System.err.println(e);
		}

		return outFile;
	}
}
