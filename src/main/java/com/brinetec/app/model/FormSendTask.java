/*
 * Submits collected form values to the configured servers in turn on a background thread. For each
 * server it first uploads every Bitmap value and replaces it in the map with the URL returned. It
 * then JSON-encodes the map into the request query. The first server that returns any text ends
 * the loop. A reply starting with "success" may carry a trailing JSON object, kept in
 * responseJson. onProgressUpdate then hands the result or the failure to FormSubmitter on the UI
 * thread.
 */
package com.brinetec.app.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.brinetec.app.R;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

class FormSendTask extends AsyncTask<Void, String, Void> {
	public FormSendTask(Activity context, String formName, LinkedHashMap<String, Object> sendValues) {
		this.activity = context;
		this.formValues = sendValues;
		this.formName = formName;
	}
	
	Activity activity;
	JSONObject formJson;
	JSONObject responseJson = null;
	LinkedHashMap<String, Object> formValues;
	String formName;

	protected Void doInBackground(Void... params) {
		GlobalState appState = AppUtils.initAppState(this.activity);
		boolean fetchedLayout = false;
		
		for(int serverIdx = 0; serverIdx < appState.getProject().servers.size(); serverIdx++) {
			String baseUrl = appState.getProject().servers.get(serverIdx).name;
			
			String account = this.activity.getString(R.string.account);
			String appKey = this.activity.getString(R.string.app_key);
			String deviceId = AppUtils.getDeviceId2(this.activity);
		
			// Replace bitmap values by the string returned by the upload request
			ImageUploadRequest request;
			// Replacing the value of an existing key is not a structural change, so iterating
			// keySet continues. Values already replaced are Strings, so a later server does not
			// upload them again.
			for(String key : formValues.keySet()) {
				Object value = formValues.get(key);
				if(value instanceof Bitmap) {
					request = new ImageUploadRequest();
					request.serverUrl = baseUrl;
					request.account = account;
					request.appKey = appKey;
					request.deviceId = deviceId;
					request.imageType = com.brinetec.controls.settings.ImageType.BITMAP;
					request.content = formValues.get(key);

					String url = StateResolver.uploadImage(null, this.activity, request);
					// A failed upload publishes "error" and ends the whole task without trying
					// other servers.
					if(url == null) {
						// The request has failed
						this.publishProgress("error");
						return null;
					}
					formValues.put(key, url);
				}
			}
			
			// Built after the image replacement, so it holds URLs; kept as a field for
			// showSendResult.
			formJson = new JSONObject(formValues);
			
			// Send the data to the server
			String url = baseUrl + "/remoting/sendform.php";
			url += "?account=" + account;
			url += "&appkey=" + appKey;
			url += "&deviceID=" + deviceId;
			url += "&formname=" + URLEncoder.encode(formName);
			url += "&form=" + URLEncoder.encode(formJson.toString());

			// Send the form
			ByteArrayOutputStream source = AppUtils.fetchTextFile(url);
			// Try the next element in the collection
			if(source == null) {
				continue;
			}
			String response = source.toString();
			System.out.println(response);
			
			if(response.startsWith("success")) {
				// Try to read JSON data from the end of the response
				String jsonSource = response.substring("success".length());
				
				// Trailing JSON is optional; if parsing fails, the send still counts as a success,
				// with responseJson left null.
				try {
					responseJson = new JSONObject(jsonSource);
					Log.i("AppCrafter", "JSON object found in response.");
				} catch(JSONException e) {
					Log.i("AppCrafter", "No JSON object in response.");
				}

				publishProgress("found");
				fetchedLayout = true;
			}
			break;
		}
		// Reached when every server returned null, or when the first reply lacked the success
		// prefix.
		if(!fetchedLayout) {
			publishProgress("error");
		}
		return null;
	}

	protected void onProgressUpdate(String... resultType) {
		// "found" shows the success result with its dialog and no target; anything else shows the
		// error alert.
		boolean success = resultType[0].equals("found");
		if(success) {
			FormSubmitter.showSendResult(this.activity, this.formJson, this.responseJson, true, null);
		}
		else {
			FormSubmitter.showSendError(this.activity);
		}
	}
}
