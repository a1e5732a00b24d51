/*
 * Starts login checks and holds the shared progress dialog and the saved login name. login and
 * loginExternal show loginDialog before starting LoginTask or ExternalLoginTask, and those tasks
 * cancel it when their result arrives. postForm performs the POST both tasks use. saveCredentials
 * and getSavedLogin write and read the login name in the app's shared preferences.
 */
package com.brinetec.app.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.brinetec.app.R;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoginHelper {
	public static android.app.ProgressDialog loginDialog = null;
	
	public static void loginExternal(Context context, String credentialsKey, String credentialsSuffix, String login, String pwd, String target, String loginUrl)
	{
		ExternalLoginTask task = new ExternalLoginTask(context, credentialsKey, credentialsSuffix, login, pwd, target, loginUrl);
		// Indeterminate and not cancellable, so it stays up until the task's result handler
		// cancels it; a new login replaces the stored reference.
		loginDialog = ProgressDialog.show(context, "",
				context.getString(R.string.login_in_please_wait), true, false);
		task.execute();
	}
	
	public static void login(Context context, String credentialsKey, String credentialsSuffix, String login, String pwd, String target)
	{
		LoginTask task = new LoginTask(context, credentialsKey, credentialsSuffix, login, pwd, target);
		loginDialog = ProgressDialog.show(context, "",
				context.getString(R.string.login_in_please_wait), true, false);
		task.execute();
	}

	static void saveCredentials(Context context, String credentialsKey, String credentialsSuffix, String login, String pwd)
	{
		SharedPreferences prefs = context.getSharedPreferences(AppUtils.getPrefsName(context), Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
	    // The key is credLogin followed by credentialsKey, and only the login name is stored;
	    // getSavedLogin reads it back.
	    editor.putString("credLogin"+credentialsKey, login);
	    editor.commit();
	}
	
	/**
	 * Posts the form-encoded parameters (the credentials) in the request body, out of the URL
	 * @return the response, or null if the server does not answer with 200
	 */
	static ByteArrayOutputStream postForm(String url, String params)
	{
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection)new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(params.getBytes("UTF-8"));
			out.close();
			// Any status other than 200, and any exception while connecting, writing or reading,
			// gives null; the connection is closed in every case, after the body has been read.
			if (connection.getResponseCode() != 200)
				return null;
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			response.write(StateResolver.readAll(connection.getInputStream()));
			return response;
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	public static String getSavedLogin(Context context, String credentialsKey)
	{
	    SharedPreferences prefs = context.getSharedPreferences(AppUtils.getPrefsName(context), Context.MODE_PRIVATE);
	    String login = prefs.getString("credLogin"+credentialsKey, null);
	    if (login == null)
	    	return null;
	    return login;
	}

}
