/*
 * Dialog click handler that sends the StateMachine's pending SMS state as a text message, using
 * its url as the destination and its label as the body.
 */
package com.brinetec.app.model;

import android.content.DialogInterface;
import android.telephony.gsm.SmsManager;

class SmsSendListener implements DialogInterface.OnClickListener {
	
	final StateMachine owner;
	
	SmsSendListener(StateMachine owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String address = owner.pendingSmsState.url;
		String message = owner.pendingSmsState.label;
		System.out.println("Message = " + message);
		System.out.println("Sending SMS state " + owner.pendingSmsState.name);
		
		try {
			// Failures such as an empty address or a missing SEND_SMS permission are caught and
			// printed rather than thrown.
			SmsManager.getDefault().sendTextMessage(address, null, message, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
