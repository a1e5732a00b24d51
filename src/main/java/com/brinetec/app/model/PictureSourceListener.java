/*
 * Dialog click handler that starts the image picker or the camera for a result, with request code
 * 4097. The context must be an Activity, since it is cast for that call.
 */
package com.brinetec.app.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

class PictureSourceListener implements DialogInterface.OnClickListener {
	
	final Context context;
	
	PictureSourceListener(StateMachine owner, Context context) {
		this.context = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent;
		// Choice 0 picks a file; any other index opens the camera.
		if (which == 0) {
			// Pick from file
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			// Pick from camera; the picture comes back in the "data" extra
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		}
		((Activity)context).startActivityForResult(intent, 4097);
	}

}
