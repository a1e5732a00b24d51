/*
 * Dialog item handler for the first item only. It captures the activity's whole window as a bitmap
 * and submits it in the background through FormSubmitter under the form name AppScreenShots. Any
 * other item does nothing.
 */
package com.brinetec.app.model;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import java.util.LinkedHashMap;

class ScreenshotSendListener implements DialogInterface.OnClickListener {
	
	final StateMachine owner;
	final Activity activity;
	
	ScreenshotSendListener(StateMachine owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			// Take screenshot...
			View scrView = activity.getWindow().getDecorView();
			// The drawing cache is turned on only for the capture and turned off again once the
			// bitmap has been made from it.
			scrView.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap.createBitmap(scrView.getDrawingCache());   
			scrView.setDrawingCacheEnabled(false); 
			// Send screenshot...
			Toast.makeText(activity, "Sending screen capture to Make me Droid. Please check your dynamic content panel and save this screenshot to your computer.", Toast.LENGTH_LONG).show();
			java.util.LinkedHashMap<String, Object> fields = new LinkedHashMap<String, Object>();
			// The field holds the Bitmap object itself under the key screenshot.
			fields.put("screenshot", bitmap);
			FormSubmitter.sendFormInBackground(activity, "AppScreenShots", fields);
		}
	}

}
