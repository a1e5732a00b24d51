/*
 * Checks a login against a given provider URL in the background and acts on the answer on the UI
 * thread. checkLogin posts the form-encoded login and password through LoginHelper.postForm and
 * maps the JSON "result" field to one code. "loginok" becomes found and "loginfailed" becomes
 * invalid. Any other value, a missing field, a non-JSON body or no response becomes error.
 * handleResult closes LoginHelper.loginDialog, so the task is meant to be started through
 * LoginHelper.loginExternal, which creates that dialog first.
 */
package com.brinetec.app.model;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brinetec.app.R;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

class ExternalLoginTask extends AsyncTask<Void, String, Void> {

	Context context;
	String responseBody;
	String credKey, credSuffix, login, password, target, loginUrl;
	JSONObject loginJson;

	public ExternalLoginTask(Context context, String credentialsKey,
			String credentialsSuffix, String login, String password,
			String target, String loginUrl) {
		super();
		this.context = context;
		this.credKey = credentialsKey;
		this.credSuffix = credentialsSuffix;
		this.login = login;
		this.password = password;
		this.target = target;
		this.loginUrl = loginUrl;
	}

	protected Void checkLogin(Void... dummy)
	{
		AppUtils.initAppState(context);
		context.getString(R.string.account);
		context.getString(R.string.app_key);

		// URL of the provider login script
		String url = loginUrl;
		// The credentials go in the POST body, not in the URL
		String params = "login="+URLEncoder.encode(this.login);
		params += "&pwd="+URLEncoder.encode(this.password);
		Log.d("AppForge", "Check login url="+loginUrl);
		ByteArrayOutputStream response = LoginHelper.postForm(url, params);
		if (response != null)
		{
			responseBody = response.toString();
			Log.d("AppForge", "response="+responseBody);
			try {
				// A body that is not a JSON object, or one without a result field, throws here and
				// is reported as error.
				loginJson = new JSONObject(responseBody);
				Log.i("AppForge", "JSON object found in response.");
				loginJson.getString("result");
				if (loginJson.getString("result").equals("loginok"))
					publishProgress("found");
				else
					if (loginJson.getString("result").equals("loginfailed"))
						publishProgress("invalid");
					else
						publishProgress("error");
			} catch (JSONException e) {
				Log.i("AppForge", "No JSON object in response.");
				publishProgress("error");
			}
		}
		else
		{
			Log.e("AppForge", "CheckExternalLoginTask: response is empty");
			publishProgress("error");
		}
		return null;
	}

	protected void handleResult(String... values)
	{
		// Only the first value is read, since checkLogin publishes a single code per run.
		String code = values[0];
		LoginHelper.loginDialog.cancel();
		if (code.equals("found"))
		{
			// Only a confirmed login saves the credentials and browses to the target screen.
			LoginHelper.saveCredentials(context, this.credKey, this.credSuffix, this.login, this.password);
			AppUtils.initAppState(context).getStateMachine().browse(context, target, null, null, null);
		}
		else
			if (code.equals("invalid"))
			{
				// A rejected login and any other failure show different messages, and both alerts
				// simply close on OK.
				AlertDialog alertDialog = new AlertDialog.Builder(context).create();
				alertDialog.setTitle(R.string.login_result);
				alertDialog.setMessage(context.getString(R.string.wrong_login));
				alertDialog.setButton("OK", new ExternalLoginErrorListener(this));
				alertDialog.show();
	        }
			else
				{
					AlertDialog alertDialog = new AlertDialog.Builder(context).create();
					alertDialog.setTitle(R.string.login_result);
					alertDialog.setMessage(context.getString(R.string.login_failure));
					alertDialog.setButton("OK", new ExternalLoginFailureListener(this));
					alertDialog.show();
				}
	}

	@Override
	protected Void doInBackground(Void... params) {
		return checkLogin(params);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		handleResult(values);
	}
	
}
