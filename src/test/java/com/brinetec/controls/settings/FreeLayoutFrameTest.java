/*
 * Robolectric tests of a free-layout screen's frame against the local backend: where its title,
 * content and footer views sit, what the dock does, and how a screen bound to a data source shows
 * its content. Each test opens a screen of the shipped config by state id and takes the root
 * control's view through Screens.root. It then compares the laid-out bounds of the frame's bars or
 * acts on the models behind them.
 */
package com.brinetec.controls.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.brinetec.app.AppHarness;
import com.brinetec.app.R;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.ComponentHolder;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.GroupComponent;
import com.brinetec.server.BackendServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The frame of a free-layout screen: its title on top, its content, and its footer holding the dock at the bottom */
@RunWith(RobolectricTestRunner.class)
public class FreeLayoutFrameTest {
	private BackendServer server;
	@Rule
	public final TestRule backend = AppHarness.backend(started -> server = started);

	@Test
	public void footerHoldsTheDockUnderTheContent() throws Exception {
		Activity screen = AppHarness.openScreen(server.getBaseUrl(), "components");
		View frame = Screens.root(screen).getView();
		// The frame's first text is the screen's title.
		assertEquals("Components", AppHarness.texts(frame).get(0));
		View content = frame.findViewById(R.id.middlebar), footer = frame.findViewById(R.id.bottombar);
		// The content ends where the footer starts, and the footer ends at the frame's bottom
		// inside its padding.
		assertEquals(content.getBottom(), footer.getTop());
		assertEquals(frame.getHeight() - frame.getPaddingBottom(), footer.getBottom());
		assertEquals(AppUtils.dpToPx(screen, 56), footer.getHeight()); // the height of the config's bottom bar
		assertEquals("[Home, Menu, Actions]", AppHarness.texts(footer).toString());
	}

	@Test
	public void theDockClosesItsScreenForAFreeLayoutOfTitleAndFooterAlone() throws Exception {
		Activity screen = AppHarness.openScreen(server.getBaseUrl(), "components");
		// The home state's parts from the project's model, the same list the app builds screens
		// from.
		List<Component> parts = ((GroupComponent) ((ComponentHolder) ((GlobalState) screen.getApplication()).getProject().findState(screen, "home")).child).children;
		// Clearing the sublist from index 2 removes all but the first two parts in place.
		parts.subList(2, parts.size()).clear();
		screen.findViewById(R.id.dockItem).performClick();
		assertEquals("home", AppHarness.nextStarted().getStringExtra("stateid"));
		// Idling runs the main looper's pending tasks before the finishing state is checked.
		AppHarness.idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void screenWithoutFooterGivesTheContentTheRoomOfTheDock() throws Exception {
		Activity screen = AppHarness.openScreen(server.getBaseUrl(), "item");
		View frame = Screens.root(screen).getView();
		assertNull(frame.findViewById(R.id.bottombar));
		// With no bottom bar, the content reaches the frame's bottom inside its padding.
		assertEquals(frame.getHeight() - frame.getPaddingBottom(), frame.findViewById(R.id.middlebar).getBottom());
	}

	@Test
	public void screenBoundToADataSourceShowsItsContentOnceTheDataIsIn() throws Exception {
		Activity home = AppHarness.openHome(server.getBaseUrl());
		// The item state's data source is set before that screen opens, pointing at the server's
		// items file.
		AppHarness.useServer((GlobalState) home.getApplication(), "item", server.getBaseUrl()).dataSource = "json:" + server.getBaseUrl() + "/data/items.json|Items";
		Activity screen = AppHarness.openState(home, "item");
		AppHarness.settle(0);
		FreeLayoutControl root = Screens.root(screen);
		// Once settled no progress bar is left, and the third child has been laid out with a
		// height.
		assertNull(AppHarness.find(root.getView(), ProgressBar.class));
		assertTrue(root.children.get(2).getView().getHeight() > 0);
	}
}
