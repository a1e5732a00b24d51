/*
 * Robolectric tests of what taps in list-like controls start. A scroll list row opens its item
 * screen with that row's data, and an events control shows a page per event whose buttons start
 * map and dial intents. The harness gives the started intent through nextStarted; for the row,
 * opened builds that activity and settles it.
 */
package com.brinetec.controls.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brinetec.app.AppHarness;
import com.brinetec.app.R;
import com.brinetec.server.BackendServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A scroll list row: what a tap on it does (the rows themselves: DataSourceTest); events: the pages their data gives, and their buttons */
@RunWith(RobolectricTestRunner.class)
public class ListControlsTest {
	private BackendServer server;
	@Rule
	public final TestRule backend = AppHarness.backend(started -> server = started);

	/** Opens the screen that a row opened, with the row's data */
	private static Activity opened() throws Exception {
		// The intent the row started is built into an activity; settling lets its data arrive
		// before it is read.
		Activity next = AppHarness.open(AppHarness.nextStarted());
		AppHarness.settle(0);
		return next;
	}

	@Test
	public void scrollListRowTapOpensItsItemWithItsData() throws Exception {
		Activity screen = AppHarness.openScreen(server.getBaseUrl(), "components");
		// The second vertical scroll on the components screen.
		View down = Screens.controls(screen, VerticalScrollControl.class).get(1).getView();
		// The tap goes to the row, the parent of the view holding its text.
		AppHarness.tap((View) AppHarness.withText(down, "Lighthouse visit, 8 EUR").getParent());
		Activity item = opened();
		List<String> shown = AppHarness.texts(item.findViewById(android.R.id.content));
		assertEquals("Lighthouse visit", shown.get(0));
		// The whole list of texts is the failure message.
		assertTrue(shown.toString(), shown.contains("tours, 8 EUR, 2024-05-03"));
	}

	@Test
	public void eventsShowAPagePerEventAndItsButtonsCallAndLocate() throws Exception {
		Activity screen = AppHarness.openScreen(server.getBaseUrl(), "media");
		View events = Screens.control(screen, EventsControl.class).getView();
		View festival = (View) AppHarness.withText(events, "Harbour festival").getParent();
		List<String> shown = AppHarness.texts(festival);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Free entry", "Music, boats and food stalls on the quay all weekend.", "10:00", "22:00")));
		View market = (View) AppHarness.withText(events, "Oyster market").getParent();
		// An event without a phone or a start time has those blocks hidden.
		assertTrue(!market.findViewById(R.id.phone).isShown() && !market.findViewById(R.id.startblock).isShown());

		AppHarness.tap(festival.findViewById(R.id.location));
		Intent where = AppHarness.nextStarted();
		// The location button starts ACTION_VIEW with a geo URI whose query is the place,
		// URL-encoded with spaces as %20 and the comma as %2C.
		assertEquals(Intent.ACTION_VIEW, where.getAction());
		assertEquals("geo:0,0?q=Quai%20de%20la%20Douane%2C%20Brest", where.getDataString());
		AppHarness.tap(festival.findViewById(R.id.phone));
		Intent call = AppHarness.nextStarted();
		// The phone button starts ACTION_DIAL with a tel URI, which fills in the dialer and places
		// no call.
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:+15550100", call.getDataString());
	}
}
