/*
 * Opens the actions state of the home screen and checks the paypalpayment: action behind its Pay
 * button through PaymentActivity. pay checks the request the button starts, opens the payment
 * screen and hands its result back to the actions screen. The next started intent is then what the
 * app did with the answer.
 */
package com.brinetec.app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brinetec.app.AppHarness;
import com.brinetec.server.BackendServer;
import com.paypal.android.sdk.payments.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The paypalpayment: action of the shipped config's "Pay" button, through the payment service's stand-in */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	private BackendServer server;
	@Rule
	public final TestRule backend = AppHarness.backend(started -> server = started);
	private Activity actions;

	@Before
	public void openActions() throws Exception {
		actions = AppHarness.openState(AppHarness.openHome(server.getBaseUrl()), "actions");
	}

	@After
	public void stop() {
		// The paid flag is set through a static call, so it is cleared after each test to keep it
		// out of the next one.
		PaymentActivity.setPaid(false);
	}

	/** Taps "Pay", lets the payment service answer and hands its answer back to the screen */
	private Intent pay() throws Exception {
		AppHarness.click(actions, "Pay");
		ShadowActivity.IntentForResult request = shadowOf(actions).getNextStartedActivityForResult();
		// The payment request is also queued as a started intent, and reading it here keeps it
		// from being taken as the outcome at the end.
		assertEquals(request.intent, AppHarness.nextStarted());
		assertEquals(PaymentActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(15597806, request.requestCode);
		assertEquals("12.00", request.intent.getStringExtra(PaymentActivity.EXTRA_AMOUNT));
		assertEquals("EUR", request.intent.getStringExtra(PaymentActivity.EXTRA_CURRENCY));
		assertEquals("Ticket", request.intent.getStringExtra(PaymentActivity.EXTRA_DESCRIPTION));

		Activity service = AppHarness.open(request.intent);
		// The result code and intent that the payment screen set when opened are passed back as
		// its activity result.
		shadowOf(actions).receiveResult(request.intent, shadowOf(service).getResultCode(), shadowOf(service).getResultIntent());
		AppHarness.idle();
		return AppHarness.nextStarted();
	}

	@Test
	public void unpaidPaymentGoesNowhere() throws Exception {
		assertNull(pay());
	}

	@Test
	public void paidPaymentOpensTheReturnUrl() throws Exception {
		PaymentActivity.setPaid(true);
		Intent next = pay();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		// A paid result opens the return URL in a view intent.
		assertEquals("http://127.0.0.1:8421/", next.getDataString());
	}
}
