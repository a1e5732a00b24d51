// Stand-in for the PayPal payment service (the payment screen of PayPal's Android SDK): it takes a
// one-shot payment and answers at once. Nobody pays here: the answer is RESULT_CANCELED (unpaid),
// unless a test's own call to setPaid(true) has made it answer RESULT_OK with a confirmation.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
	public static final String EXTRA_AMOUNT = "amount";
	public static final String EXTRA_CURRENCY = "currency";
	public static final String EXTRA_DESCRIPTION = "description";
	public static final String EXTRA_RECEIVER = "receiver";
	public static final String EXTRA_CONFIRMATION = "confirmation";

	private static boolean paid = false;

	/** For tests only: whether the payments that follow are paid. */
	public static void setPaid(boolean paid) {
		PaymentActivity.paid = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		if (paid)
			result.putExtra(EXTRA_CONFIRMATION, "PAY-" + getIntent().getStringExtra(EXTRA_AMOUNT) + getIntent().getStringExtra(EXTRA_CURRENCY));
		setResult(paid ? RESULT_OK : RESULT_CANCELED, result);
		finish();
	}
}
