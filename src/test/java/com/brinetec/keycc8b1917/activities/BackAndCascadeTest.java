/*
 * Covers how state screens close. It checks Back on each screen type and Back on states whose
 * component was removed. It checks the first screen's press-again-to-exit and an oncancel action
 * kept in a state's tag. It also checks result code 1 from a child, which makes each parent finish
 * with 1 in turn, back to the first screen. home, state and back come from ScreenTestBase. States
 * of the shipped project are changed in place before the screens open, and results are handed back
 * with shadowOf(...).receiveResult.
 */
package com.brinetec.keycc8b1917.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.brinetec.app.AppHarness;
import com.brinetec.app.model.ComponentHolder;
import com.brinetec.keycc8b1917.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Back closes a screen (the first screen asks first) or runs its state's oncancel action; a result 1 (cascade close) closes the chain of screens */
@RunWith(RobolectricTestRunner.class)
public class BackAndCascadeTest extends ScreenTestBase {
	/** One state of each screen type of the shipped config (besides the first screen's free layout) */
	private static final String[] STATES = { "menu", "about", "table", "list", "phonebook", "messages", "rss", "radio", "pages" };

	@Test
	public void backClosesEachScreenType() throws Exception {
		// Each screen opens from home and must be finishing right after Back. The state id is the
		// failure message.
		for (String id : STATES) {
			Activity screen = AppHarness.openState(home, id);
			back(screen);
			assertTrue(id, screen.isFinishing());
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void screensOfStatesWithoutComponentsShowAndCloseOnBack() throws Exception {
		String[] ids = { "item", "list", "__pushnews__" };
		Class<?>[] types = { FreeLayoutActivity.class, DynamicListActivity.class, PushNewsActivity.class };
		for (int i = 0; i < ids.length; i++) {
			((ComponentHolder) state.getProject().findState(state, ids[i])).child = null;
			// Built by hand with the stateid extra. setup, window focus and a saved instance state
			// take it through the lifecycle of a shown screen.
			ActivityController<Activity> screen = Robolectric.buildActivity((Class<Activity>) types[i], new Intent(home, types[i]).putExtra("stateid", ids[i]))
					.setup().windowFocusChanged(true).saveInstanceState(new Bundle());
			assertTrue(ids[i], back(screen.get()));
			// Destroys each screen before the next type is built.
			screen.pause().stop().destroy();
		}
	}

	@Test
	public void backOnTheFirstScreenAsksOnceThenExits() throws Exception {
		back(home);
		assertFalse(home.isFinishing());
		// The first Back only shows the press-again toast, and the screen stays.
		assertEquals(home.getString(com.brinetec.app.R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
		back(home);
		AppHarness.idle();
		// The second Back asks the state machine to exit, and idle() lets the finish run.
		assertTrue(state.getStateMachine().isExitRequested());
		assertTrue(home.isFinishing());
	}

	@Test
	public void backRunsTheOncancelActionOfItsState() throws Exception {
		// A state's tag holds its oncancel action. Back on about opens table, and Back on table
		// runs exitapp:.
		state.getProject().findState(state, "about").tag = "state:table";
		state.getProject().findState(state, "table").tag = "exitapp:";
		back(AppHarness.openState(home, "about"));
		Activity table = AppHarness.open(AppHarness.nextStarted());
		assertTrue(table instanceof TableEntriesActivity);
		back(table);
		AppHarness.idle();
		assertTrue(state.getStateMachine().isExitRequested());
		assertTrue(table.isFinishing());
	}

	@Test
	public void resultOneClosesEachScreenTypeWithResultOne() throws Exception {
		for (String id : STATES) {
			Activity screen = AppHarness.openState(home, id);
			// the screen opens another one, which closes with a cascade
			state.getStateMachine().browse(screen, "state:about", null, null, null);
			Intent child = AppHarness.nextStarted();
			AppHarness.open(child);
			// Result 1 from the child makes the screen finish and set 1 as its own result.
			shadowOf(screen).receiveResult(child, 1, null);
			assertTrue(id, screen.isFinishing());
			assertEquals(id, 1, shadowOf(screen).getResultCode());
		}
	}

	@Test
	public void cascadeCloseWalksBackThroughTheChain() throws Exception {
		// the user taps "Open menu", then "Prices"
		AppHarness.withText(home.findViewById(R.id.activitymainlayout), "Open menu").performClick();
		Intent toMenu = AppHarness.nextStarted();
		SelectItemActivity menu = AppHarness.open(toMenu);
		ListView list = menu.findViewById(R.id.list);
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent toTable = AppHarness.nextStarted();
		TableEntriesActivity table = AppHarness.open(toTable);

		// finishWithResult closes the table with the cascade result. Each parent is then handed
		// its child's result code, and its finishing shows the close moving one screen further
		// back.
		state.getStateMachine().finishWithResult(table);
		shadowOf(menu).receiveResult(toTable, shadowOf(table).getResultCode(), null);
		assertTrue(menu.isFinishing());
		shadowOf(home).receiveResult(toMenu, shadowOf(menu).getResultCode(), null);
		assertTrue(home.isFinishing());
	}

	@Test
	public void exitFromADeepScreenClosesEveryOpenScreen() throws Exception {
		SelectItemActivity menu = AppHarness.openState(home, "menu");
		ListView list = menu.findViewById(R.id.list);
		// Item 0 of the menu opens the about page.
		list.performItemClick(list.getChildAt(0), 0, 0);
		ShowHTMLActivity about = AppHarness.open(AppHarness.nextStarted());

		// exitapp: is run from the deepest screen. idle() runs the pending finishes, after which
		// all three screens must be finishing.
		state.getStateMachine().browse(about, "exitapp:", null, null, null);
		AppHarness.idle();
		for (Activity screen : new Activity[] { home, menu, about })
			assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
	}
}
