/*
 * Robolectric tests of data-bound controls (lists, scrolls and a feed gallery) filled from JSON
 * files, events, sent forms and app content served by a local backend. Helpers read what a list
 * shows: rows walks each adapter row's view tree through texts. Other helpers type a search, pick
 * a sort criterion from a dialog, and look for a path and query in the server's request log.
 * listBoundTo replaces the backend with one serving a temporary folder and points a screen's data
 * source at it before opening that screen. The server field can thus change during a test, and
 * stopServer stops whichever server is current.
 */
package com.brinetec.controls.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinetec.app.AppHarness;
import com.brinetec.app.R;
import com.brinetec.app.model.ControlProvider;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.GroupComponent;
import com.brinetec.keycc8b1917.activities.FreeLayoutActivity;
import com.brinetec.server.BackendServer;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The dynamic list, scroll and gallery controls fill from their data source through DataSourceManager */
@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {
	/**
	 * Replaced by listBoundTo during a test; read for its base URL and request log.
	 */
	private BackendServer server;
	@Rule
	public final TestRule backend = AppHarness.backend(started -> server = started);
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void stopServer() {
		server.stop(); // the test's own too (listBoundTo)
	}

	/**
	 * Depth-first walk that appends each non-empty TextView's text, separated by single spaces:
	 * texts "A", "" and "B" give "A B", with no doubled space.
	 */
	private static void texts(View view, StringBuilder out) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(out.length() > 0 ? " " : "").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}

	/** The texts of the list's rows, as the list shows them when scrolled through */
	private static List<String> rows(Activity screen) {
		// The first ListView found under the activity's content view.
		ListView list = AppHarness.find(screen.findViewById(android.R.id.content), ListView.class);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StringBuilder text = new StringBuilder();
			// A null convertView makes the adapter build a fresh row for each position, so no
			// recycled view carries old text.
			texts(list.getAdapter().getView(i, null, list), text);
			rows.add(text.toString());
		}
		return rows;
	}

	private static void search(Activity screen, String text) throws InterruptedException {
		EditText box = AppHarness.find(screen.findViewById(android.R.id.content), EditText.class);
		box.setText(text);
		// Firing the search editor action is what submits the text; settling then waits for the
		// refetch.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppHarness.settle(0);
	}

	private void sortBy(Activity screen, String button, int criterion) throws InterruptedException {
		AppHarness.click(screen, button);
		// The criterion is the item's position in the sort dialog's list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(criterion);
		AppHarness.settle(0);
	}

	private boolean requested(String path, String query) {
		// True when any logged request to the path has a query string containing the fragment; the
		// fragment is a substring, so its parameters must stand in the served order.
		return server.getRequests().stream().anyMatch(r -> r.startsWith("GET " + path + "?") && r.contains(query));
	}

	@Test
	public void jsonListShowsThePagesOfTheServedList() throws Exception {
		Activity list = AppHarness.openScreen(server.getBaseUrl(), "list");
		ListView view = AppHarness.find(list.findViewById(android.R.id.content), ListView.class);
		assertEquals(10, view.getAdapter().getCount());
		StringBuilder first = new StringBuilder();
		texts(view.getAdapter().getView(0, null, view), first);
		// The first row of the first page, built from its text views.
		assertEquals("Harbour walk tours, 12 EUR", first.toString());

		view.getAdapter().getView(9, null, view); // the last row is shown: the next page is fetched
		AppHarness.settle(0);
		// The second page is asked from start index 10 with a count of 10.
		assertTrue(requested("/data/items.json", "si=10&cnt=10"));
		List<String> rows = rows(list);
		// Ten rows from the first page and two from the second.
		assertEquals(12, rows.size());
		assertEquals("Smoked fish workshop food, 18 EUR", rows.get(11));
	}

	@Test
	public void jsonListSearchesAndSortsOnTheServer() throws Exception {
		Activity list = AppHarness.openScreen(server.getBaseUrl(), "list");
		search(list, "food");
		assertEquals("[Fish market food, 0 EUR, Oyster tasting food, 25 EUR, Seaweed cooking class food, 35 EUR, Smoked fish workshop food, 18 EUR]",
				rows(list).toString());

		sortBy(list, "Title", 1);
		assertEquals("Fish market food, 0 EUR", rows(list).get(0));
		sortBy(list, "Price", 1); // the same criterion again: descending
		// The search text stays in the request along with the sort field and direction 1.
		assertTrue(requested("/data/items.json", "si=0&cnt=10&s=food&sort=price&sortdir=1"));
		assertEquals("Seaweed cooking class food, 35 EUR", rows(list).get(0));
	}

	/** The list screen bound to a data source ("${BASE}": the server), against a backend replacement serving the shipped config and a file of the test's own */
	private Activity listBoundTo(String source, String file, String content) throws Exception {
		Path dir = folder.getRoot().toPath();
		// The shipped config is copied beside the test's file so that the new server serves both.
		Files.copy(Paths.get("src/main/res/raw/myeappconfig.xml"), dir.resolve("myeappconfig.xml"));
		Files.createDirectories(dir.resolve(file).getParent());
		Files.writeString(dir.resolve(file), content);
		// The rule's server is stopped and the field replaced, so stopServer after the test stops
		// this one.
		server.stop();
		server = AppHarness.startServer(dir.toString());
		Activity home = AppHarness.openHome(server.getBaseUrl());
		// ${BASE} can only be replaced now, since the new server's URL is known only after it
		// starts.
		AppHarness.useServer((GlobalState) home.getApplication(), "list", server.getBaseUrl()).dataSource = source.replace("${BASE}", server.getBaseUrl());
		Activity list = AppHarness.openState(home, "list");
		// Settling waits for the data source's fetch before the rows are read.
		AppHarness.settle(0);
		return list;
	}

	@Test
	public void eventsAndOffersListTheAppsEvents() throws Exception {
		Activity list = listBoundTo("evof:", "data/events.json", "[{\"title\":\"Regatta\",\"category\":\"sport\",\"price\":5},{\"title\":\"Fish fair\",\"category\":\"food\",\"price\":0}]");
		// The events source asks getevents with the app's own id.
		assertTrue(requested("/remoting/getevents.php", "appid=" + list.getString(R.string.appid)));
		assertEquals("[Regatta sport, 5 EUR, Fish fair food, 0 EUR]", rows(list).toString());
	}

	@Test
	public void externalSourceListsTheJsonAtItsUrl() throws Exception {
		Activity list = listBoundTo("exds:${BASE}/data/lanterns.json|Lanterns", "data/lanterns.json", "[{\"title\":\"Lantern walk\",\"category\":\"tours\",\"price\":3}]");
		assertEquals("[Lantern walk tours, 3 EUR]", rows(list).toString());
	}

	@Test
	public void formListShowsTheSentFormsMatchingItsFilters() throws Exception {
		// Each form is sent as URL-encoded JSON; reading the response to its end makes each
		// request complete before the screen opens.
		for (String[] form : new String[][] { { "Ann", "Hello" }, { "Bob", "Nice tour" }, { "Cleo", "See you" } }) {
			String json = "{\"name\":\"" + form[0] + "\",\"message\":\"" + form[1] + "\"}";
			try (InputStream in = new URL(server.getBaseUrl() + "/remoting/sendform.php?formname=contactform&form="
					+ URLEncoder.encode(json, StandardCharsets.UTF_8)).openStream()) {
				in.readAllBytes();
			}
		}
		Activity list = AppHarness.openScreen(server.getBaseUrl(), "formlist");
		assertEquals("[Ann: Hello, Bob: Nice tour, Cleo: See you]", rows(list).toString());

		DynamicListControl control = (DynamicListControl) ((ControlProvider) list).getControl();
		// The filter is added straight to the control's data source; the empty search that follows
		// only makes the list reload with it.
		control.dataSource.addFilter2("name", "Bob");
		search(list, "");
		// One filter travels as fcount=1 with its column in f0c and its value in f0v.
		assertTrue(requested("/remoting/listform.php", "formname=contactform&si=0&cnt=10&s=&sort=&sortdir=0&fcount=1&f0c=name&f0v=Bob"));
		assertEquals("[Bob: Nice tour]", rows(list).toString());
	}

	@Test
	public void appContentSearchListsTheScreensShowingTheText() throws Exception {
		Activity list = AppHarness.openScreen(server.getBaseUrl(), "search");
		String found = rows(list).toString();
		// The whole row list is the failure message.
		assertTrue(found, found.contains("phonebook:  Tours") && found.contains("components:  walk"));

		search(list, "harbour tours");
		// With the search text only the phonebook screen is left.
		assertEquals("[phonebook: ]", rows(list).toString());
		AppHarness.click(list, "phonebook: ");
		// Tapping the row starts that screen by its state id.
		assertEquals("phonebook", AppHarness.nextStarted().getStringExtra("stateid"));
	}

	@Test
	public void scrollControlsFillFromTheirJsonSource() throws Exception {
		Activity screen = AppHarness.openScreen(server.getBaseUrl(), "components");
		StringBuilder text = new StringBuilder();
		texts(screen.findViewById(android.R.id.content), text);
		// The texts of two scroll controls' items, joined in screen order.
		assertTrue(text.toString(), text.toString().contains("Harbour walk Lighthouse visit Fish market"));
		assertTrue(text.toString(), text.toString().contains("Harbour walk, 12 EUR Lighthouse visit, 8 EUR"));
	}

	@Test
	public void scrollItemsLetGoOfTheirPicturesAtStopAndShowThemAgainAtStart() throws Exception {
		Activity first = AppHarness.openScreen(server.getBaseUrl(), "components");
		// the vertical scroll's items show their picture too, as the horizontal scroll's do
		GroupComponent pictured = (GroupComponent) Screens.control(first, HorizontalScrollControl.class).scrollModel.children.get(0);
		for (VerticalScrollControl rows : Screens.controls(first, VerticalScrollControl.class))
			if (rows.dataSourceMode)
				((GroupComponent) rows.settings.children.get(0)).children.add(pictured.children.get(0));
		// The screen is opened again so that its controls are built from the changed templates.
		FreeLayoutActivity screen = AppHarness.openState(first, "components");
		AppHarness.settle(0);
		List<PictureControl> pictures = new ArrayList<PictureControl>();
		for (PictureControl picture : Screens.controls(screen, PictureControl.class))
			if (picture.getView() != null && picture.imageModel.source.startsWith("ds://"))
				pictures.add(picture);
		assertTrue(show(pictures, true));
		// Stopping the screen is expected to drop the bitmaps, and starting it to load them again.
		screen.onStop();
		assertTrue(show(pictures, false));
		screen.onStart();
		assertTrue(show(pictures, true));
	}

	/** Whether the pictures come to show a bitmap (or none), the image loader given a while */
	private static boolean show(List<PictureControl> pictures, boolean shown) throws InterruptedException {
		// Up to 100 rounds with a 50 ms sleep between them, about 5 s, each round running the main
		// looper's pending tasks; an empty list passes at once.
		for (int i = 0; i < 100; i++, Thread.sleep(50)) {
			AppHarness.idle();
			if (pictures.stream().map(p -> ((ImageView) p.getView()).getDrawable())
					.allMatch(d -> d instanceof BitmapDrawable && (((BitmapDrawable) d).getBitmap() != null) == shown))
				return true;
		}
		return false;
	}

	@Test
	public void newsfeedGalleryShowsTheFeedEntries() throws Exception {
		Activity screen = AppHarness.openScreen(server.getBaseUrl(), "feeds");
		StringBuilder text = new StringBuilder();
		texts(screen.findViewById(android.R.id.content), text);
		assertTrue(text.toString(), text.toString().contains("Summer season opens (season)"));
	}

	@Test
	public void failedFetchShowsTheErrorThenAnEmptyList() throws Exception {
		// The server is stopped before the screen opens, so the list's first fetch fails.
		server.stop();
		Activity list = AppHarness.openScreen(server.getBaseUrl(), "list");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.request_could_not_be_sent), shadowOf(dialog).getMessage().toString());
		// The progress bar stays while the error dialog shows.
		assertTrue(AppHarness.find(list.findViewById(android.R.id.content), ProgressBar.class) != null);

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the list ends empty
		AppHarness.idle();
		assertFalse(dialog.isShowing());
		// find gives null once the progress bar has been removed.
		assertEquals(null, AppHarness.find(list.findViewById(android.R.id.content), ProgressBar.class));
		assertEquals(0, rows(list).size());
	}
}
