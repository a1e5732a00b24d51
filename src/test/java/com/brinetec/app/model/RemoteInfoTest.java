/*
 * Sets values on the BackendServer's info reply, starts an app session against it and checks their
 * effects. These are the ad switches and banner id read through AdManager, and the promotion
 * screen with its featured app and its view and click logging. home holds the session's first
 * screen, from which bannerOfItemScreen opens the item state. startApp drains every screen the
 * session started and returns the last one of the wanted class.
 */
package com.brinetec.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brinetec.app.AppHarness;
import com.brinetec.keycc8b1917.R;
import com.brinetec.keycc8b1917.activities.PromoteAboutActivity;
import com.brinetec.server.BackendServer;
import com.google.android.gms.ads.AdView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** getinfos.php fills AdConfig through RemoteInfoParser, and what it says takes effect */
@RunWith(RobolectricTestRunner.class)
public class RemoteInfoTest {
	private BackendServer server;
	@Rule
	public final TestRule backend = AppHarness.backend(started -> server = started);
	private Activity home;

	/** Starts the app against the server and opens its first screen, whose session asks the server; returns the screens it opened */
	private Intent startApp(Class<?> wanted) throws Exception {
		home = AppHarness.startSession(server.getBaseUrl());
		Intent found = null;
		// Draining the whole queue keeps screens of this session from turning up in a later
		// nextStarted call.
		for (Intent next; (next = AppHarness.nextStarted()) != null;)
			if (wanted != null && next.getComponent().getClassName().equals(wanted.getName()))
				found = next;
		return found;
	}

	/** The banner of a free layout screen that shows ads */
	private AdView bannerOfItemScreen() throws Exception {
		Activity item = AppHarness.openState(home, "item");
		// A null result means the screen holds no AdView, which the test reads as ads being off.
		return AppHarness.find(item.findViewById(android.R.id.content), AdView.class);
	}

	@Test
	public void serverTurnsTheAdsOnAndOff() throws Exception {
		server.setInfo("showads", "true");
		server.setInfo("useradsID", "banner-unit-7");
		server.setInfo("showmmdads", "true");
		startApp(null);
		assertEquals("banner-unit-7", AdManager.getBannerUserId(home));
		assertTrue(AdManager.isPlatformAdsEnabled(home));
		assertNotNull(bannerOfItemScreen());

		server.setInfo("showads", "false");
		server.setInfo("showmmdads", "false");
		startApp(null); // the next session
		// After the second session the platform flag reads false and the item screen builds no
		// banner.
		assertFalse(AdManager.isPlatformAdsEnabled(home));
		assertNull(bannerOfItemScreen());
	}

	@Test
	public void promotionScreenShowsTheFeaturedAppAndLogsIt() throws Exception {
		server.setInfo("showdonate", "true");
		// With these values the promotion opens in this session with its done button disabled at
		// first.
		server.setInfo("payscreenshowratio", "0");
		server.setInfo("payscreenduration", "1");
		PromoteAboutActivity promotion = AppHarness.open(startApp(PromoteAboutActivity.class));
		assertEquals("Sample Companion", ((TextView) promotion.findViewById(R.id.featuredAppTitle)).getText().toString());
		assertEquals("Try our other app.", ((TextView) promotion.findViewById(R.id.featuredAppMsg)).getText().toString());
		assertFalse(promotion.findViewById(R.id.buttondone).isEnabled());

		AppHarness.settle(0); // the pay screen duration has passed
		assertTrue(promotion.findViewById(R.id.buttondone).isEnabled());
		// Viewing the promotion logs a viewed action for offer 42; tapping the featured box below
		// logs clicked.
		assertTrue(server.getRequests().stream().anyMatch(r -> r.startsWith("GET /remoting/logfeaturedapp.php?") && r.contains("&offerid=42&action=viewed")));

		promotion.findViewById(R.id.featuredAppBox).performClick();
		// Tapping the featured app starts a view of its link, here a picture on the test server.
		assertEquals(server.getBaseUrl() + "/images/picture.png", AppHarness.nextStarted().getDataString());
		AppHarness.settle(0);
		assertTrue(server.getRequests().stream().anyMatch(r -> r.contains("&offerid=42&action=clicked")));
	}
}
