/*
 * Robolectric tests for the share dialog. Before each test, the app is opened on its "actions"
 * state against a local BackendServer. Each test taps the Share or Like button, picks one target
 * in the dialog that opens, and checks the Intent that target started. openActions registers a
 * package so the Google + target has an app to address. The Twitter test points twitter4j at the
 * server's OAuth and REST paths through system properties, drives the sign-in page by hand, then
 * waits for the posted status and for the confirmation alert.
 */
package com.brinetec.keycc8b1917.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinetec.app.AppHarness;
import com.brinetec.server.BackendServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The share: and like: buttons of the shipped config's "Actions" screen, and each target of the share dialog */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Every test compares shared text with this link literally, so it must match the link of the
	 * feed item the Actions screen shares.
	 */
	private static final String LINK = "http://127.0.0.1:8421/feeds/summer.html";
	private BackendServer server;
	@Rule
	public final TestRule backend = AppHarness.backend(started -> server = started);
	private Activity actions;

	@Before
	public void openActions() throws Exception {
		// Google+ is installed on this device
		PackageInfo googlePlus = new PackageInfo();
		// Registering this package with Robolectric's package manager makes the app see it as
		// installed; googlePlusGetsTheLink expects a SEND intent addressed to exactly this
		// package.
		googlePlus.packageName = "com.google.android.apps.plus";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(googlePlus);
		actions = AppHarness.openState(AppHarness.openHome(server.getBaseUrl()), "actions");
	}

	/** Taps the button, then the target in the share dialog; returns what the target started */
	private Intent share(String button, String target) {
		AppHarness.click(actions, button);
		// The click should have shown this dialog; asserting isShowing fails the test here instead
		// of at a later null or stale view.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		AppHarness.click(dialog.getWindow().getDecorView(), target);
		// The result is the Intent the chosen target started, which each test inspects or opens
		// itself.
		return AppHarness.nextStarted();
	}

	/**
	 * Walks the tree depth first in child order and adds each TextView's text before its children,
	 * so the list follows the dialog's top-to-bottom order.
	 */
	private static void texts(View view, List<String> out) {
		if (view instanceof TextView)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}

	@Test
	public void dialogOffersEveryTargetAndEmailSendsTitleAndLink() throws Exception {
		Intent mail = share("Share", "Email");
		List<String> labels = new ArrayList<String>();
		// After Email is tapped the share dialog is still the latest dialog; its labels, title
		// first and Done last, must match exactly and in order.
		texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), labels);
		assertEquals(Arrays.asList("Share", "Facebook", "Twitter", "Google +", "Email", "More options…", "Done"), labels);

		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		// Subject and body are percent-encoded into a mailto URI; each %0A is one newline, so the
		// description and the encoded link are separated by a blank line.
		assertEquals("mailto:?subject=Summer%20season&body=Boats%20run%20every%20hour%0A%0A" + Uri.encode(LINK), mail.getDataString());
	}

	@Test
	public void likeMoreOpensTheChooser() throws Exception {
		Intent chooser = share("Like", "More options…");
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// ACTION_CHOOSER carries the actual SEND intent in EXTRA_INTENT, so the payload is checked
		// on that inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Summer season", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The subject travels separately; the text is the description, a blank line, then the
		// link.
		assertEquals("Boats run every hour\n\n" + LINK, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void googlePlusGetsTheLink() throws Exception {
		Intent send = share("Share", "Google +");
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.google.android.apps.plus", send.getPackage());
		assertEquals("Boats run every hour\n\n" + LINK, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void facebookWithoutItsAppCloses() throws Exception {
		Intent intent = share("Share", "Facebook");
		// The Facebook target passes a serialized ShareContent under "shareEntity"; its body holds
		// only the link, without the description.
		ShareContent content = (ShareContent) intent.getSerializableExtra("shareEntity");
		assertEquals(LINK, content.body);
		assertEquals("Summer season", content.subject);

		Activity facebook = AppHarness.open(intent);
		// Only the Google + package was registered, so the opened activity must already be
		// finishing right after it starts.
		assertTrue(facebook.isFinishing());
	}

	@Test
	public void twitterSignsInThenPostsTheStatus() throws Exception {
		// twitter4j's settings point the Twitter calls at the stand-in
		String base = server.getBaseUrl();
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
		System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
		try {
			signInAndTweet();
		} finally {
			// Clearing in finally keeps these JVM-wide properties from reaching later tests, even
			// when the sign-in flow fails.
			for (String name : new String[] { "oauth.requestTokenURL", "oauth.authorizationURL", "oauth.accessTokenURL", "restBaseURL" })
				System.clearProperty("twitter4j." + name);
		}
	}

	private void signInAndTweet() throws Exception {

		Activity twitter = AppHarness.open(share("Share", "Twitter"));
		AppHarness.settle(0);

		// The sign-in page in the dialog's web view: the user allows the app, the page goes to the callback
		WebView web = AppHarness.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
		String page;
		// Robolectric's WebView records the URL it was asked to load but fetches nothing, so the
		// sign-in page is read directly over HTTP.
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher allow = Pattern.compile("href=\"([^\"]*)\">Authorize").matcher(page);
		assertTrue(page, allow.find());
		// The href is XML-escaped, hence the &amp; replacement; calling onPageStarted with the
		// callback URL tells the app's WebViewClient that the web view navigated there, as a tap
		// on the link would.
		shadowOf(web).getWebViewClient().onPageStarted(web, allow.group(1).replace("&amp;", "&"), null);

		// The status arrives asynchronously, so the server is polled every 10 ms for up to 500
		// rounds (about 5 s) before the assertion.
		for (int i = 0; i < 500 && server.getTweets().isEmpty(); i++)
			Thread.sleep(10);
		// Exactly one status is expected: the title, a space, then the link.
		assertEquals(Arrays.asList("Summer season " + LINK), server.getTweets());
		// Up to 100 rounds of a 10 ms sleep plus settle give the app time to show its confirmation
		// alert; its message must equal the tweet-sent string.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(10);
			AppHarness.settle(0);
		}
		assertEquals(twitter.getString(com.brinetec.keycc8b1917.R.string.mmdsoc_tweet_sent),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

}
