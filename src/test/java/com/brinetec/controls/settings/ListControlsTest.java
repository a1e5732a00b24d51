package com.brinetec.controls.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brinetec.app.AppHarness;
import com.brinetec.app.R;
import com.brinetec.server.BackendServer;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A scroll list row: what a tap on it does (the rows themselves: DataSourceTest); events: the pages their data gives, and their buttons */
@RunWith(RobolectricTestRunner.class)
public class ListControlsTest {
	private BackendServer server;

	@Before
	public void start() throws Exception {
		server = BackendServer.start(0);
	}

	@After
	public void stop() {
		server.stop();
	}

	private static TextView text(View root, String text) {
		for (TextView view : Screens.views(root, TextView.class))
			if (view.getText().toString().equals(text))
				return view;
		throw new AssertionError("No \"" + text + "\" in " + Screens.texts(root));
	}

	/** Opens the screen that a row opened, with the row's data */
	private static Activity opened() throws Exception {
		Activity next = AppHarness.open(AppHarness.nextStarted());
		AppHarness.settle(0);
		return next;
	}

	@Test
	public void scrollListRowTapOpensItsItemWithItsData() throws Exception {
		Activity screen = Screens.open(server, "components");
		View down = Screens.controls(screen, VerticalScrollControl.class).get(1).getView();
		Screens.tap((View) text(down, "Lighthouse visit, 8 EUR").getParent());
		Activity item = opened();
		List<String> shown = Screens.texts(item.findViewById(android.R.id.content));
		assertEquals("Lighthouse visit", shown.get(0));
		assertTrue(shown.toString(), shown.contains("tours, 8 EUR, 2024-05-03"));
	}

	@Test
	public void eventsShowAPagePerEventAndItsButtonsCallAndLocate() throws Exception {
		Activity screen = Screens.open(server, "media");
		View events = Screens.control(screen, DynamicPage.class).getView();
		View festival = (View) text(events, "Harbour festival").getParent();
		List<String> shown = Screens.texts(festival);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Free entry", "Music, boats and food stalls on the quay all weekend.", "10:00", "22:00")));
		View market = (View) text(events, "Oyster market").getParent();
		assertTrue(!market.findViewById(R.id.phone).isShown() && !market.findViewById(R.id.startblock).isShown());

		Screens.tap(festival.findViewById(R.id.location));
		Intent where = AppHarness.nextStarted();
		assertEquals(Intent.ACTION_VIEW, where.getAction());
		assertEquals("geo:0,0?q=Quai%20de%20la%20Douane%2C%20Brest", where.getDataString());
		Screens.tap(festival.findViewById(R.id.phone));
		Intent call = AppHarness.nextStarted();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:+15550100", call.getDataString());
	}
}
