/*
 * Feeds list replies straight into DataSourceLoader.parseListResponse for a DataSourceManager. It
 * checks the count the manager records in mode and the items gathered in currentSource. Successive
 * replies to one manager append to its list, so the order of calls in each test matters.
 */
package com.brinetec.app.model;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.brinetec.app.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The list replies of the data sources (json: and form:) */
@RunWith(RobolectricTestRunner.class)
public class DataSourceLoaderTest {
	private DataSourceBaseObject delivered;

	private DataSourceManager manager(String sourceUrl) {
		AppHarness.launch();
		DataSourceManager manager = new DataSourceManager(result -> delivered = result, Robolectric.buildActivity(Activity.class).setup().get());
		manager.setSourceUrl(sourceUrl);
		return manager;
	}

	private static String title(DataSourceManager manager, int item) {
		return ((DataSourceValue) ((DataSourceObject) manager.currentSource.toList().items.get(item)).values.get("title")).value.toString();
	}

	@Test
	public void replyWithTotalItemsCountsThemAndTheNextPageIsAppended() {
		DataSourceManager manager = manager("json:http://h/list.json");
		DataSourceLoader.parseListResponse(manager, "{\"totalItems\":3,\"items\":[{\"title\":\"a\"},{\"title\":\"b\"}]}");
		// mode takes the reply's totalItems, 3, not the 2 items that this reply carried.
		assertEquals(3, manager.mode);
		assertEquals(2, manager.currentSource.toList().size());

		DataSourceLoader.parseListResponse(manager, "{\"totalItems\":3,\"items\":[{\"title\":\"c\"}]}");
		// The second page's single item is appended after the first two, at index 2.
		assertEquals(3, manager.currentSource.toList().size());
		assertEquals("c", title(manager, 2));
	}

	@Test
	public void arrayReplyCountsItsItemsAndAReplyWithoutTotalItemsNone() {
		DataSourceManager manager = manager("json:http://h/list.json");
		DataSourceLoader.parseListResponse(manager, "[{\"title\":\"a\"},{\"title\":\"b\",\"price\":null}]");
		// A bare array reply sets mode to its own length, 2 here.
		assertEquals(2, manager.mode);
		// A JSON null field is stored as a value holding an empty string.
		assertEquals("", ((DataSourceValue) ((DataSourceObject) manager.currentSource.toList().items.get(1)).values.get("price")).value);
		DataSourceLoader.parseListResponse(manager, "[{\"title\":\"c\"}]");
		// The later array of one item sets mode to 1, although the list now holds three items.
		assertEquals(1, manager.mode);
		assertEquals("c", title(manager, 2));

		manager = manager("json:http://h/one.json");
		DataSourceLoader.parseListResponse(manager, "{\"title\":\"only\",\"tags\":[\"x\",\"y\"]}");
		// A single object without an items array gives mode 0, yet the resulting list holds 2
		// entries.
		assertEquals(0, manager.mode);
		assertEquals(2, manager.currentSource.toList().size());
	}
}
