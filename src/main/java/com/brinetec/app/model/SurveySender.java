/*
 * Starts a SurveyEmailTask and shows an indeterminate, non-cancelable progress dialog, which the
 * task closes when it finishes.
 */
package com.brinetec.app.model;

import android.app.ProgressDialog;
import android.content.Context;

import com.brinetec.app.R;

import org.json.JSONObject;

public class SurveySender {

	public static ProgressDialog progressDialog = null;
	
	public static void showSurveyProgress(Context context, JSONObject surveyResult, String destEmail) {
		SurveyEmailTask surveyEmailTask = new SurveyEmailTask(context, surveyResult, destEmail);
		// A dialog left from an earlier send is dismissed first, because the static field tracks
		// only one.
		if (progressDialog != null) progressDialog.dismiss();
		progressDialog = ProgressDialog.show(context, "", context.getString(R.string.sending_survey_results), true, false);
		surveyEmailTask.execute();
	}
	
}
