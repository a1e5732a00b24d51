/*
 * Checks a login against each project server in turn and acts on the answer on the UI thread.
 * checkLogin posts the form-encoded login and password to each server's /remoting/login.php. The
 * first server that answers with status 200 decides the result, mapped from its JSON result field
 * to found, invalid or error, and the loop then stops. handleResult cancels
 * LoginHelper.loginDialog, so the task is expected to be started by LoginHelper.login. On found it
 * saves the login and browses to the target.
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

class LoginTask extends AsyncTask<Void, String, Void> {

	Context context;
	String responseBody;
	String credKey, credSuffix, login, password, target;
	JSONObject loginJson;

	public LoginTask(Context context, String credentialsKey,
			String credentialsSuffix, String login, String password, String target) {
		super();
		this.context = context;
		this.credKey = credentialsKey;
		this.credSuffix = credentialsSuffix;
		this.login = login;
		this.password = password;
		this.target = target;
	}

	protected Void checkLogin(Void... dummy)
	{
		GlobalState appState = AppUtils.initAppState(context);
		String account = context.getString(R.string.account);
		String appKey = context.getString(R.string.app_key);

		int i=0;
		// Try each project server until one answers
		while (i < appState.getProject().servers.size()) {
			// URL of the provider login script
            String server = appState.getProject().servers.get(i).name;
            String url = server+"/remoting/login.php";
            url += "?account="+account;
            url += "&appkey="+appKey;
            // The credentials go in the POST body, not in the URL (no password encryption)
            String params = "login="+URLEncoder.encode(this.login);
            params += "&pwd="+URLEncoder.encode(this.password);
            // A null response means a status other than 200 or a connection failure, and the loop
            // moves on to the next server.
            ByteArrayOutputStream response = LoginHelper.postForm(url, params);
        	if (response != null)
        	{
    		    responseBody = response.toString();
    		    Log.d("AppForge", "response="+responseBody);
	    		try {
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
					// Any parsed reply ends the loop, even loginfailed, so a rejection from one
					// server is not retried on another.
					break;
				} catch (JSONException e) {
					Log.i("AppForge", "No JSON object in response.");
					publishProgress("error");
					break;
				}
        	}
        	else
        	{
        		// Example with three servers: if the first two give no response and the third
        		// returns {"result":"loginok"}, only found is published. If all three fail, error
        		// is published once, at index 2.
        		Log.e("AppForge", "CheckExternalLoginTask: response is empty");
        		// Only the last server's failure is shown; the others are passed over for the next one
        		if (i == appState.getProject().servers.size() - 1)
	            	publishProgress("error");
        	}
			i++;
		}
		return null;
	}

	protected void handleResult(String... values)
	{
		String code = values[0];
		LoginHelper.loginDialog.cancel();
		// Only found saves the credentials and navigates; invalid and error each show their own
		// alert that closes on OK.
		if (code.equals("found"))
		{
			LoginHelper.saveCredentials(context, this.credKey, this.credSuffix, this.login, this.password);
			AppUtils.initAppState(context).getStateMachine().browse(this.context, target, null, null, null);
		}
		else
			if (code.equals("invalid"))
			{
				AlertDialog alertDialog = new AlertDialog.Builder(context).create();
				alertDialog.setTitle(R.string.login_result);
				alertDialog.setMessage(context.getString(R.string.wrong_login));
				alertDialog.setButton("OK", new LoginInvalidListener(this));
				alertDialog.show();
	        }
			else
				{
					AlertDialog alertDialog = new AlertDialog.Builder(context).create();
					alertDialog.setTitle(R.string.login_result);
					alertDialog.setMessage(context.getString(R.string.login_failure));
					alertDialog.setButton("OK", new LoginFailureListener(this));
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
