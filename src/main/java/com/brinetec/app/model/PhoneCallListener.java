/*
 * Dialog click handler that places a call straight to the stored number with ACTION_CALL,
 * whichever button is pressed.
 */
package com.brinetec.app.model;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class PhoneCallListener implements DialogInterface.OnClickListener {
	
	final StateMachine owner;
	final String phoneNumber;
	final Context context;
	
	PhoneCallListener(StateMachine owner, String phoneNumber, Context context) {
		this.owner = owner;
		this.phoneNumber = phoneNumber;
		this.context = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		System.out.println("Making call to number " + phoneNumber);
		Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
		try {
			// ACTION_CALL needs the CALL_PHONE permission; a SecurityException or a missing
			// handler activity is caught and only printed, so the click does not throw.
			context.startActivity(callIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
