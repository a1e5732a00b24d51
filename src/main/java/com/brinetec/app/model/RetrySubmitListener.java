/*
 * OK handler for the success dialog from showSendResult. It keeps the sent JSON, the server's JSON
 * response (which may be null) and the target name. On click it cancels the dialog, then passes
 * all three to saveSentData, which may open the target.
 */
package com.brinetec.app.model;

import android.content.Context;
import android.content.DialogInterface;

import org.json.JSONObject;

final class RetrySubmitListener implements DialogInterface.OnClickListener {
	RetrySubmitListener(Context context, final JSONObject formJson, final JSONObject responseJson,
			final String targetName) {
		this.context = context;
		this.sentValues = formJson;
		this.response = responseJson;
		this.successTarget = targetName;
	}
	
	final Context context;
	final JSONObject sentValues;
	final JSONObject response;
	final String successTarget;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		FormSubmitter.saveSentData(this.context, this.sentValues, this.response, 
				this.successTarget);
	}
}
