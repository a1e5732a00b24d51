/*
 * Checks, under Robolectric and against a backend server that the AppHarness rule starts for each
 * test, that the RSS and the Atom stream states both list the served feed and open a page for its
 * first item. Both tests share openFirstItem, which reads the server field that the rule's
 * callback sets. The helper then returns the HTML that the page screen loaded, so each test only
 * checks the page body.
 */
package com.brinetec.keycc8b1917.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetec.app.AppHarness;
import com.brinetec.app.model.FeedEntry;
import com.brinetec.controls.MMDCompoundWebView;
import com.brinetec.keycc8b1917.R;
import com.brinetec.server.BackendServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The RSS stream screen loads a served RSS or Atom feed and opens an item's page */
@RunWith(RobolectricTestRunner.class)
public class RssStreamTest {
	/**
	 * Set only by the backend rule's callback once the server has started, so it is valid only
	 * inside a test.
	 */
	private BackendServer server;
	@Rule
	public final TestRule backend = AppHarness.backend(started -> server = started);

	/** Opens the stream screen from the app's first screen; returns the page of its first item */
	private String openFirstItem(String stateId, String feedTitle) throws Exception {
		Activity stream = AppHarness.openScreen(server.getBaseUrl(), stateId);
		assertEquals(feedTitle, ((TextView) stream.findViewById(R.id.statetitle)).getText().toString());
		ListView list = (ListView) stream.findViewById(R.id.list);
		// Both served feeds hold exactly two items, and the second one's title is checked to show
		// that entries keep feed order.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("New lighthouse tours", ((FeedEntry) list.getAdapter().getItem(1)).title);

		// The clicked row view is built from the adapter at position 0, so the click does not
		// depend on the list having laid out children.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The stream starts the page screen for a result, so its intent is taken from the
		// for-result queue and not from the plain started queue.
		Intent page = shadowOf(stream).getNextStartedActivityForResult().intent;
		Activity pageScreen = AppHarness.open(page);
		assertEquals("Summer season opens", ((TextView) pageScreen.findViewById(R.id.statetitle)).getText().toString());
		// Only the data of the last loadDataWithBaseURL call is returned, so HTML loaded any other
		// way would not be seen.
		return shadowOf(((MMDCompoundWebView) pageScreen.findViewById(R.id.webview)).getWebView()).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void rssFeedListsItsItemsAndOpensAPage() throws Exception {
		String page = openFirstItem("rss", "Harbour News");
		assertTrue(page, page.contains("<p>Boats run <b>every hour</b> from June.</p>"));
		// The item's link shows up as an absolute address on the test server's base URL, so it
		// depends on the port chosen for that run.
		assertTrue(page, page.contains("<a href='" + server.getBaseUrl() + "/feeds/summer.html'>"));
	}

	@Test
	public void atomFeedListsItsEntriesAndOpensAPage() throws Exception {
		// The Atom state serves the same first entry as the RSS one, so the page assertions are
		// identical.
		String page = openFirstItem("atom", "Harbour News");
		assertTrue(page, page.contains("<p>Boats run <b>every hour</b> from June.</p>"));
		assertTrue(page, page.contains("<a href='" + server.getBaseUrl() + "/feeds/summer.html'>"));
	}
}
