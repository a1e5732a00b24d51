package com.brinetec.app.payment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/** Payments; the result comes back to StateMachine.onActivityResult with request code 15597806 */
public class PaymentHandler {
	/** Starts a one-shot payment. No payment service is available, so nothing is started and nothing is paid. */
	public static void startOneShot(Activity activity, PaymentRequest request) {
		Log.w("BrineTec", "Payment of " + request.amount + " " + request.currency + " for \"" + request.title
				+ "\" not started: no payment service available");
	}
	
	/** Handles the answer of the payment service */
	public static void handleResult(Activity activity, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK)
			Log.v("BrineTec", "Payment not completed (result " + resultCode + ")");
		else
			Log.v("BrineTec", "Payment service answered: " + data.getExtras());
	}
}
