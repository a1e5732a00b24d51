package com.brinetec.app.payment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.brinetec.app.model.AppUtils;
import com.paypal.android.sdk.payments.PaymentActivity;

/** Payments; the result comes back to StateMachine.onActivityResult with request code 15597806 */
public class PaymentHandler {
	/**
	 * One request at a time: a new payment replaces the pending one.
	 */
	private static PaymentRequest pending = null;
	
	/** Starts a one-shot payment in the payment service */
	public static void startOneShot(Activity activity, PaymentRequest request) {
		pending = request;
		Intent intent = new Intent(activity, PaymentActivity.class);
		intent.putExtra(PaymentActivity.EXTRA_AMOUNT, request.amount);
		intent.putExtra(PaymentActivity.EXTRA_CURRENCY, request.currency);
		intent.putExtra(PaymentActivity.EXTRA_DESCRIPTION, request.title);
		// Sandbox payments send the secret as receiver, others the token.
		intent.putExtra(PaymentActivity.EXTRA_RECEIVER, request.sandbox ? request.secret : request.token);
		activity.startActivityForResult(intent, 15597806);
	}
	
	/** Handles the answer of the payment service: once paid, opens the request's return URL */
	public static void handleResult(Activity activity, int resultCode, Intent data) {
		PaymentRequest request = pending;
		// Cleared before checking, so each result is handled once.
		pending = null;
		// A cancelled or unconfirmed payment, or no pending request, counts as not completed.
		if (resultCode != Activity.RESULT_OK || data.getStringExtra(PaymentActivity.EXTRA_CONFIRMATION) == null || request == null)
			Log.v("BrineTec", "Payment not completed (result " + resultCode + ")");
		else {
			Log.v("BrineTec", "Payment done: " + data.getStringExtra(PaymentActivity.EXTRA_CONFIRMATION));
			// Only a non-empty return URL is opened, through the openurl: action.
			if (request.returnUrl != null && !request.returnUrl.equals(""))
				AppUtils.initAppState(activity).getStateMachine().browse(activity, "openurl:" + request.returnUrl, null, null, null);
		}
	}
}
