/*
 * Sends a filled-in form in the background and reports the outcome on the UI thread. submitForm
 * first uploads the image fields and swaps each one's value for the returned file name. It then
 * serialises fieldValues to JSON and sends it as a query parameter to the database, e-mail or web
 * page endpoint chosen by formType. A reply starting with "success" publishes found, and any JSON
 * after that prefix is kept in responseJson; every other outcome publishes error. handleProgress
 * passes formJson and responseJson to FormSubmitter.showSendResult, or calls showSendError.
 */
package com.brinetec.app.model;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brinetec.app.R;
import com.brinetec.controls.settings.ControlBinding;
import com.brinetec.controls.settings.ImageType;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONValue;

class FormSubmitTask extends AsyncTask<Void, String, Void> {

	String formType;
	String formName;
	String formKey;
	String destinationEmail;
	String webpageUrl;
	Context context;
	LinkedHashMap<String, Object> fieldValues;
	boolean showOnSuccess;
	JSONObject formJson;
	JSONObject responseJson = null;
	com.brinetec.controls.settings.GroupControl controls;
	
	public FormSubmitTask(Context context, String formType, String formName,
			com.brinetec.controls.settings.GroupControl controls, LinkedHashMap<String, Object> values, String formKey,
			String destinationEmail, String webpageUrl, boolean showOnSuccess) {
		super();
		this.context = context;
		this.formType = formType;
		this.controls = controls;
		this.fieldValues = values;
		this.formName = formName;
		this.formKey = formKey;
		this.destinationEmail = destinationEmail;
		this.webpageUrl = webpageUrl;
		this.showOnSuccess = showOnSuccess;
	}

	protected Void submitForm(Void... dummy)
	{
		boolean responseReceived = false;
		// Only the first project server is used, both for uploads and for the database and e-mail
		// endpoints.
		String server = AppUtils.initAppState(context).getProject().servers.get(0).name;
		String account = context.getString(R.string.account);
		String appkey = context.getString(R.string.app_key);
		String deviceId = AppUtils.getDeviceId2(context);
		// Upload images first
		if (controls.map!=null) {
			for (String c : controls.map.keySet()) {
				ControlBinding control = controls.map.get(c);
				// Image uploads happen only for mmddb and webpage forms, so email forms send their
				// image field values unchanged. The web page URL is passed to uploadImage only for
				// webpage forms.
				if (control.kind == ImageType.PICTURE || control.kind == ImageType.BITMAP) {
					// Images are uploaded only for database and web page targets
					if (formType.equals("mmddb") || formType.equals("webpage")) {
						ImageUploadRequest handler = new ImageUploadRequest();
						handler.serverUrl = server;
						handler.account = account;
						handler.appKey = appkey;
						handler.deviceId = deviceId;
						if (control.kind == ImageType.PICTURE) {
							handler.imageType = ImageType.PICTURE;
						}
						else {
							handler.imageType = ImageType.BITMAP;
						}
						handler.content = control.value;
						String filename = StateResolver.uploadImage(
								formType.equals("mmddb") ? null : webpageUrl,
										context, handler);
						// One failed upload stops the submission with error before any form is
						// sent.
						if (filename == null) {
							publishProgress("error");
							return null;
						}
						fieldValues.put(c, filename);
					}
				}
			}
		}
		// Built after the uploads, so image fields hold the uploaded file names rather than the
		// image content.
		formJson = new JSONObject(fieldValues);
		String jsonText = JSONValue.toJSONString(fieldValues);
		String url = null;
		boolean errorFound = false;
		if (formType.equals("mmddb")) {
			String params = "/remoting/sendform.php";
			url = server + params;
			url += "?account="+account;
			url += "&appkey="+appkey;
			url += "&deviceID="+deviceId;
			url += "&formname="+URLEncoder.encode(formName);
			url += "&form="+URLEncoder.encode(jsonText);
		}
		else
		if (formType.equals("email")) {
			String params = "/remoting/sendformemail.php";
			url = server + params;
			url += "?account="+account;
			url += "&appkey="+appkey;
			url += "&deviceID="+deviceId;
			url += "&formname="+URLEncoder.encode(formName);
			url += "&destemail="+URLEncoder.encode(destinationEmail);
			url += "&form="+URLEncoder.encode(jsonText);
		}
		else
		if (formType.equals("webpage")) {
			url = webpageUrl;
			url += "?account="+account;
			url += "&appkey="+appkey;
			url += "&deviceID="+deviceId;
			url += "&formname="+URLEncoder.encode(formName);
			url += "&form="+URLEncoder.encode(jsonText);
		}
		else
		{
			// An unknown formType publishes error here once; errorFound then stops the final check
			// from publishing a second one.
			publishProgress("error");
			errorFound = true;
		}
		if (!errorFound) {
			ByteArrayOutputStream response = AppUtils.fetchTextFile(url);
			if (response != null)
			{
				String axlRes = response.toString();
				System.out.println(axlRes);
				if (axlRes.startsWith("success"))
				{
					// For example success{"id":5} leaves {"id":5} as responseJson. A bare success
					// leaves an empty string that fails to parse, so responseJson stays null and
					// found is still published.
					String jsonRes = axlRes.substring("success".length());
					// does it end with a potential JSON object?
					try {
						responseJson = new JSONObject(jsonRes);
						Log.i("AppForge", "JSON object found in response.");
					}
					catch (JSONException ex) {
						Log.i("AppForge", "No JSON object in response.");
					}
					publishProgress("found");
					responseReceived = true;
				}
			}
		}
		// A reply without the success prefix, or no reply at all, ends here as error.
		if (!responseReceived && !errorFound)
			publishProgress("error");
		return null;
	}

	protected void handleProgress(String... args)
	{
		String code = args[0];
		AppUtils.initAppState(context);
		if (code.equals("found"))
		{
			// A JSON object might be returned by the form processor
			FormSubmitter.showSendResult(context, formJson, responseJson, showOnSuccess, formKey);
		}
		else
			FormSubmitter.showSendError(context);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return submitForm(params);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		handleProgress(values);
	}

}
