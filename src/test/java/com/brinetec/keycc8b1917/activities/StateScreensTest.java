/*
 * Opens each screen type from the shipped config on top of ScreenTestBase, which has already
 * started the server and the home screen. Each test reaches a state through AppHarness.openState,
 * a click or a browse call, then reads titles, list rows, web view HTML and the next started
 * intent. Several tests first edit the parsed project held by GlobalState, such as the
 * interstitial text or the side menu's components, so the screens opened afterwards pick up those
 * changes. The helpers wrap the Robolectric shadows that expose the last loaded HTML and the
 * started intents.
 */
package com.brinetec.keycc8b1917.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.agimind.widget.SlideHolder;
import com.brinetec.app.AppHarness;
import com.brinetec.app.model.ComponentHolder;
import com.brinetec.app.model.GroupComponent;
import com.brinetec.app.model.ImageBlock;
import com.brinetec.app.model.ImageComponent;
import com.brinetec.app.model.TextBlock;
import com.brinetec.controls.MMDCompoundWebView;
import com.brinetec.controls.MMDImageView;
import com.brinetec.controls.MMDLinearLayout;
import com.brinetec.keycc8b1917.R;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/** Each screen type opens from its state in the shipped config and shows what the state holds */
@RunWith(RobolectricTestRunner.class)
public class StateScreensTest extends ScreenTestBase {
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Reads only HTML passed through loadDataWithBaseURL; a URL loaded any other way would not
	 * show up here.
	 */
	private static String html(WebView web) {
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * A state screen learns which state to show from the stateid extra, so both the target class
	 * and that extra are checked.
	 */
	private static void assertStarted(Class<?> type, String stateId) {
		Intent next = AppHarness.nextStarted();
		assertEquals(type.getName(), next.getComponent().getClassName());
		assertEquals(stateId, next.getStringExtra("stateid"));
	}

	@Test
	public void selectItemShowsTitleMenuAndDockAndRunsTheChosenItem() throws Exception {
		SelectItemActivity menu = AppHarness.openState(home, "menu");
		assertEquals("Main menu", text(menu, R.id.statetitle));
		ListView list = menu.findViewById(R.id.list);
		// The row count is tied to the parsed entries, so adding menu entries to the config needs
		// no change here.
		assertEquals(menu.listState.entries.size(), list.getCount());
		assertEquals(Arrays.asList("About", "Static HTML page"), AppHarness.texts(list.getChildAt(0)));
		assertEquals(Arrays.asList("Prices", "Table entries"), AppHarness.texts(list.getChildAt(1)));
		assertTrue(AppHarness.texts(menu.findViewById(R.id.bottombar)).containsAll(Arrays.asList("Home", "Menu")));

		// Position 1 is the Prices entry, whose action opens the table state.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertStarted(TableEntriesActivity.class, "table");
	}

	@Test
	public void showHtmlShowsTitleAndTheStatesHtml() throws Exception {
		ShowHTMLActivity about = AppHarness.openState(home, "about");
		assertEquals("About", text(about, R.id.statetitle));
		assertTrue(html(((MMDCompoundWebView) about.findViewById(R.id.webview)).getWebView()).contains("<h1>Sample</h1>"));
	}

	@Test
	public void tableEntriesShowsTitleTextAndRowsAndItsDockSwitchesScreens() throws Exception {
		TableEntriesActivity table = AppHarness.openState(home, "table");
		assertEquals("Prices", text(table, R.id.statetitle));
		assertEquals("Tours and tickets", text(table, R.id.maintext));
		assertEquals(Arrays.asList("Harbour walk", "12 EUR", "Lighthouse visit", "8 EUR"), AppHarness.texts(table.findViewById(R.id.table)));

		// the dock's first item opens the first screen and closes this one with a cascade
		table.findViewById(R.id.dockItem).performClick();
		// The dock's first item is the home state, which the config shows with the free layout
		// screen.
		assertStarted(FreeLayoutActivity.class, "home");
		// The cascade close runs after queued work, so without idling the table screen would not
		// yet be finishing.
		AppHarness.idle();
		assertTrue(table.isFinishing());
	}

	@Test
	public void freeLayoutShowsItsComponentsAndOpensItsSideMenu() throws Exception {
		List<String> shown = AppHarness.texts(home.findViewById(R.id.activitymainlayout));
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Home", "Hello from the free layout", "Open menu", "Menu")));

		SlideHolder holder = home.findViewById(R.id.slideHolder);
		// The side menu is the SlideHolder's first child and stays hidden until the right header
		// image is tapped.
		assertEquals(View.GONE, holder.getChildAt(0).getVisibility());
		home.findViewById(R.id.rightimg).performClick();
		assertEquals(View.VISIBLE, holder.getChildAt(0).getVisibility());
		assertTrue(AppHarness.texts(holder.getChildAt(0)).containsAll(Arrays.asList("Home", "Menu", "Actions")));
	}

	@Test
	public void headerImagesShowAndRunTheirActions() throws Exception {
		// The same header behaviour must hold on five screen types: the right image opens the side
		// menu and the left image closes the screen.
		for (String id : new String[] { "menu", "about", "phonebook", "messages", "rss" }) {
			Activity screen = AppHarness.openState(home, id);
			View left = screen.findViewById(R.id.leftimg), right = screen.findViewById(R.id.rightimg);
			assertEquals(id, View.VISIBLE, left.getVisibility());
			// The right image is tapped first, because the left tap finishes the screen.
			right.performClick();
			assertEquals(id, View.VISIBLE, ((SlideHolder) screen.findViewById(R.id.slideHolder)).getChildAt(0).getVisibility());
			left.performClick();
			assertTrue(id, screen.isFinishing());
		}
	}

	@Test
	public void phonebookListsContactsAndOpensTheChosenContactsCard() throws Exception {
		PhonebookActivity phonebook = AppHarness.openState(home, "phonebook");
		assertEquals("Contacts", text(phonebook, R.id.statetitle));
		ListView list = phonebook.findViewById(R.id.list);
		assertEquals(3, list.getCount());
		List<String> row = AppHarness.texts(list.getChildAt(2));
		// A list row shows the first name and the last name in capitals, then the company; the
		// card below shows the name as written.
		assertEquals(Arrays.asList("Anna BERG", "Harbour Tours"), row);

		list.performItemClick(list.getChildAt(2), 2, 0);
		PhonebookDetailActivity card = AppHarness.open(AppHarness.nextStarted());
		assertEquals("Anna Berg", text(card, R.id.statetitle));
		assertEquals(Arrays.asList("Anna Berg", "Skipper", "Harbour Tours", "+15550101", "+15550111", "anna@example.com", "Sailing lessons"),
				AppHarness.texts((View) card.findViewById(R.id.fullname).getParent()));

		// The card is only marked finishing, so its views still answer the clicks that follow.
		card.findViewById(R.id.leftimg).performClick();
		assertTrue(card.isFinishing());
		card.findViewById(R.id.mobilephonepic).performClick();
		// The mobile icon starts a tel: URI with the mobile number, and the email icon below
		// starts a mailto: URI.
		assertEquals("tel:+15550101", shadowOf(card).getNextStartedActivity().getData().toString());
		card.findViewById(R.id.emailpic).performClick();
		assertEquals("mailto:anna@example.com", shadowOf(card).getNextStartedActivity().getData().toString());
	}

	@Test
	public void phonebookShownAgainKeepsTheSideMenusPicture() throws Exception {
		// The picture is written into the app's files under the same relative path that the side
		// menu's background then names.
		AppHarness.appFile(home, "images/bg.png", Files.readAllBytes(Paths.get("stubs/server/images/picture.png")));
		((GroupComponent) ((ImageBlock) state.getProject().findState(home, "__slidemenu__")).child).children.get(0).background = "images/bg.png";
		state.getStateMachine().browse(home, "state:phonebook", null, null, null);
		// The screen is built from the intent that browse started, through a controller, so the
		// test can drive its lifecycle by hand.
		ActivityController<PhonebookActivity> phonebook = Robolectric.buildActivity(PhonebookActivity.class, AppHarness.nextStarted()).setup();
		AppHarness.tap(phonebook.get().findViewById(R.id.rightimg)); // the side menu is laid out and loads its picture
		// A full stop and restart cycle; the side menu's layout must still hold its decoded
		// background afterwards.
		phonebook.pause().stop().restart().start().resume();
		Field picture = MMDLinearLayout.class.getDeclaredField("backgroundBitmap");
		picture.setAccessible(true);
		// The bitmap is private to the layout, so it is read through reflection.
		assertNotNull(picture.get(AppHarness.find(phonebook.get().findViewById(R.id.slideHolder), MMDLinearLayout.class)));
	}

	@Test
	public void displayTextPagesThroughItsPages() throws Exception {
		DisplayTextActivity pages = AppHarness.openState(home, "pages");
		assertEquals("Guide", text(pages, R.id.statetitle));
		// Three pages; the gallery's adapter builds one web view per page, and the first and last
		// are checked.
		assertEquals(3, pages.gallery.getCount());
		assertTrue(html((WebView) pages.gallery.getAdapter().getView(0, null, pages.gallery)).contains("Welcome to the harbour."));
		assertTrue(html((WebView) pages.gallery.getAdapter().getView(2, null, pages.gallery)).contains("<b>every hour</b>"));

		// The right arrow moves the selection to page 1 and the left arrow moves it back to 0.
		pages.findViewById(R.id.right).performClick();
		assertEquals(1, pages.gallery.getSelectedItemPosition());
		pages.findViewById(R.id.left).performClick();
		assertEquals(0, pages.gallery.getSelectedItemPosition());
	}

	@Test
	public void interstitialShowsOnTheNextScreenWhenDue() throws Exception {
		((TextBlock) state.getProject().findState(home, "__interstitial__")).text = "everytime";
		// With the text set to everytime the interstitial is due on each screen opened, so opening
		// the About screen also starts it; the shipped config has never, as ConfigParserTest
		// shows.
		AppHarness.openState(home, "about");
		Intent popup = AppHarness.nextStarted();
		assertEquals(InterstitialActivity.class.getName(), popup.getComponent().getClassName());
		InterstitialActivity interstitial = AppHarness.open(popup);
		assertTrue(AppHarness.texts(interstitial.findViewById(android.R.id.content)).containsAll(Arrays.asList("Summer offer: two tours for one", "See the items")));
		back(interstitial);
		assertTrue(interstitial.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decode as the start command draws them
	public void picturesOnTheInterstitialAndOnAnHtmlScreensSideMenuShowOnceResumed() throws Exception {
		AppHarness.appFile(home, "images/logo.png", Files.readAllBytes(Paths.get("stubs/server/resources/images/logo.png")));
		((TextBlock) state.getProject().findState(home, "__interstitial__")).text = "everytime";
		for (String id : new String[] { "__interstitial__", "__slidemenu__" }) {
			// The same logo is added to the first child group of both states' roots, so both
			// screens must lay out an image view for it.
			ImageComponent logo = new ImageComponent();
			logo.source = "images/logo.png";
			((GroupComponent) ((GroupComponent) ((ComponentHolder) state.getProject().findState(home, id)).child).children.get(0)).children.add(logo);
		}
		ShowHTMLActivity about = AppHarness.openState(home, "about");
		InterstitialActivity interstitial = AppHarness.open(AppHarness.nextStarted());
		// Each screen's first MMDImageView must hold a decoded bitmap once it has resumed.
		for (Activity screen : new Activity[] { about, interstitial })
			assertNotNull(screen.toString(), ((BitmapDrawable) AppHarness.find(screen.getWindow().getDecorView(), MMDImageView.class).getDrawable()).getBitmap());
	}
}
