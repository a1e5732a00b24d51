/*
 * Robolectric tests of layout controls on the components screen, which is opened fresh before each
 * test. Positions are compared in screen coordinates through onScreen. The gallery tests draw the
 * content view again and again while the looper advances, so page animations finish before
 * visibility is read. Other tests change the models and reopen the screen, release the root
 * control, or dispatch raw touch events.
 */
package com.brinetec.controls.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.brinetec.app.AppHarness;
import com.brinetec.app.R;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.GroupComponent;
import com.brinetec.server.BackendServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.os.Looper;

/** Table, gallery, stack, horizontal bar and separator on the shipped config's components screen */
@RunWith(RobolectricTestRunner.class)
public class LayoutControlsTest {
	private BackendServer server;
	@Rule
	public final TestRule backend = AppHarness.backend(started -> server = started);
	private Activity screen;

	@Before
	public void start() throws Exception {
		screen = AppHarness.openScreen(server.getBaseUrl(), "components");
	}

	private static Rect onScreen(View view) {
		// getLocationOnScreen fills x then y; a view at (10, 20) that is 100 by 40 gives the rect
		// (10, 20, 110, 60).
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	/** What the screen shows now: the views drawn, with their animations run to their end */
	private void draw() {
		View content = screen.findViewById(android.R.id.content);
		// An offscreen bitmap as large as the content, only for drawing into.
		Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
		// Three rounds, each 500 ms of looper time followed by a draw, 1.5 s in all, so animations
		// that advance on drawing can run to their end.
		for (int i = 0; i < 3; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			content.draw(new Canvas(bitmap));
		}
	}

	@Test
	public void tableLaysItsCellsOutInRowsAndColumns() {
		View table = Screens.control(screen, TableControl.class).getView();
		Rect tour = onScreen(AppHarness.withText(table, "Tour")), price = onScreen(AppHarness.withText(table, "Price"));
		Rect walk = onScreen(AppHarness.withText(table, "Harbour walk")), euros = onScreen(AppHarness.withText(table, "12 EUR"));
		// Header cells share a top with Price right of Tour; the first data row lies under them,
		// each cell in its header's column.
		assertEquals(tour.top, price.top);
		assertTrue(price.left >= tour.right);
		assertEquals(tour.left, walk.left);
		assertTrue(walk.top >= tour.bottom);
		assertEquals(walk.top, euros.top);
		assertEquals(price.left, euros.left);
	}

	@Test
	public void tableOfCellsThatKeepTheirSizeLaysItsRowsOutToo() throws Exception {
		// Each cell's first child model in every row is changed on the open screen's table.
		for (AbstractControl row : Screens.control(screen, TableControl.class).children)
			for (AbstractControl cell : ((GroupControl) row).children)
				((GroupComponent) cell.model).children.get(0).visible = true; // <sizeaccurate>1</sizeaccurate>: no cell stretches
		// Reopening the screen builds a new table from the changed models.
		View table = Screens.control(AppHarness.openState(screen, "components"), TableControl.class).getView();
		Rect tour = onScreen(AppHarness.withText(table, "Tour")), walk = onScreen(AppHarness.withText(table, "Harbour walk"));
		assertTrue(walk.top >= tour.bottom);
		assertTrue(onScreen(AppHarness.withText(table, "Price")).left >= tour.right);
	}

	@Test
	public void galleryShowsOnePageAndItsArrowsTurnThem() {
		GalleryControl gallery = Screens.control(screen, GalleryControl.class);
		View pageOne = AppHarness.withText(gallery.getView(), "Gallery page one"), pageTwo = AppHarness.withText(gallery.getView(), "Gallery page two");
		draw();
		// getGlobalVisibleRect is false for a view that shows nowhere on screen.
		assertTrue(pageOne.getGlobalVisibleRect(new Rect()));
		assertFalse(pageTwo.getGlobalVisibleRect(new Rect()));

		// The right arrow turns to page two and the left arrow back.
		AppHarness.tap(gallery.getView().findViewById(R.id.right));
		draw();
		assertFalse(pageOne.getGlobalVisibleRect(new Rect()));
		assertTrue(pageTwo.getGlobalVisibleRect(new Rect()));

		AppHarness.tap(gallery.getView().findViewById(R.id.left));
		draw();
		assertTrue(pageOne.getGlobalVisibleRect(new Rect()));
	}

	@Test
	public void galleryReleasesItsPagesWithTheScreen() {
		GalleryControl gallery = Screens.control(screen, GalleryControl.class);
		Screens.root(screen).release(); // as the screen's onDestroy does
		// The gallery's children are set to null on release.
		assertNull(gallery.children);
	}

	@Test
	public void stackShowsItsChildrenOverEachOtherAndTheBarSideBySide() {
		View stack = Screens.control(screen, FrameControl.class).getView();
		Rect picture = onScreen(Screens.control(screen, FrameControl.class).children.get(0).getView());
		Rect caption = onScreen(AppHarness.withText(stack, "Stacked caption"));
		// The stack's first child and the caption share their top-left corner.
		assertEquals(picture.left, caption.left);
		assertEquals(picture.top, caption.top);

		Rect left = onScreen(AppHarness.withText(screen.findViewById(android.R.id.content), "Left"));
		Rect right = onScreen(AppHarness.withText(screen.findViewById(android.R.id.content), "Right"));
		// The bar lays Left and Right in one row, Right after Left.
		assertEquals(left.top, right.top);
		assertTrue(right.left >= left.right);
	}

	@Test
	public void horizontalScrollFollowsADragAcrossIt() {
		View scroll = Screens.control(screen, HorizontalScrollControl.class).getView();
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0)); // near its top
		// Moving 180 px to the left 50 ms after the down event should scroll the content along,
		// raising scrollX from 0.
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 20, 10, 0));
		assertTrue(scroll.getScrollX() > 0);
	}

	@Test
	public void separatorIsALineOfItsSizeAcrossTheScreen() {
		View separator = Screens.control(screen, SeparatorControl.class).getView();
		View scroll = Screens.control(screen, VerticalScrollControl.class).getView();
		// Within 4 px of the scroll's width.
		assertTrue(separator.getWidth() >= scroll.getWidth() - 4);
		// At density 2, 2 dp is 4 px, and the view's top and bottom padding come on top of that.
		assertEquals(AppUtils.dpToPx(screen, 2) + separator.getPaddingTop() + separator.getPaddingBottom(), separator.getHeight()); // bordersize 2
	}
}
