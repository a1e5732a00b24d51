package com.brinetec.app.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.brinetec.keycc8b1917.activities.PushNewsActivity;

/** Shows the push news sent by the server on the "__pushnews__" screen, until the user deletes them */
public class PushNewsDisplayer {
	
	public static void displayNews(String news, Activity activity) {
		// Surrounding whitespace is ignored; blank news show nothing.
		news = news.trim();
		if (news.equals(""))
			return;
		
		SharedPreferences prefs = activity.getSharedPreferences(AppUtils.getPrefsName(activity), Context.MODE_PRIVATE);
		// News equal to the last deleted text are not shown again; any different text is.
		if (news.equals(prefs.getString("deletedpushnews", "")))
			return;
		
		GlobalState state = AppUtils.initAppState(activity);
		// Without a PlainBlock "__pushnews__" screen the news are dropped and not stored.
		if (!(state.getProject().findState(activity, "__pushnews__") instanceof PlainBlock)) {
			Log.e("BrineTec", "Push news: no push news screen found");
			return;
		}
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("pushnews", news);
		// Stored before the screen starts, so deleteNews can mark exactly this text as deleted.
		editor.commit();
		
		// The news are given to the screen as its data object
		DataSourceObject data = new DataSourceObject();
		data.values.put("news", new DataSourceValue(news));
		state.setPendingReport(data);
		
		Intent intent = new Intent(activity, PushNewsActivity.class);
		intent.putExtra("stateid", "__pushnews__");
		activity.startActivity(intent);
	}
	
	/** The shown news are not to be shown again */
	public static void deleteNews(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(AppUtils.getPrefsName(context), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The shown text becomes the deleted one that displayNews skips.
		editor.putString("deletedpushnews", prefs.getString("pushnews", ""));
		editor.remove("pushnews");
		editor.commit();
	}
}
