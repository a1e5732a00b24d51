package com.brinetec.app.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.brinetec.app.R;

public class LoginHelper {
	public static android.app.ProgressDialog loginDialog = null;
	
	public static void loginExternal(Context context, String credentialsKey, String cmd, String login, String pwd, String msisdn, String href)
	{
		ExternalLoginTask task = new ExternalLoginTask(context, credentialsKey, cmd, login, pwd, msisdn, href);
		loginDialog = ProgressDialog.show(context, "",
				context.getString(R.string.login_in_please_wait), true, false);
		task.execute();
	}
	
	public static void login(Context context, String credentialsKey, String cmd, String login, String pwd, String msisdn)
	{
		LoginTask task = new LoginTask(context, credentialsKey, cmd, login, pwd, msisdn);
		loginDialog = ProgressDialog.show(context, "",
				context.getString(R.string.login_in_please_wait), true, false);
		task.execute();
	}

	static void saveCredentials(Context context, String credentialsKey, String cmd, String login, String pwd)
	{
		SharedPreferences prefs = context.getSharedPreferences(AppUtils.getPrefsName(context), Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString("credLogin"+credentialsKey, login);
	    editor.commit();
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
