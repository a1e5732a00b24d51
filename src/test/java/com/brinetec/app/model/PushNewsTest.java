package com.brinetec.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.brinetec.app.AppHarness;
import com.brinetec.keycc8b1917.R;
import com.brinetec.keycc8b1917.activities.PushNewsActivity;
import com.brinetec.server.BackendServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** getpushnews.php gives news that PushNewsDisplayer shows on the push news screen, until they are deleted */
@RunWith(RobolectricTestRunner.class)
public class PushNewsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Started inside each test with its own folder and stopped after it.
	 */
	private BackendServer server;

	@After
	public void stop() {
		server.stop();
	}

	/** Starts a session of the app against the server; returns the push news screen that it opened, or null */
	private Intent startSession() throws Exception {
		AppHarness.startSession(server.getBaseUrl());
		Intent news = AppHarness.nextStarted();
		// The news screen must be the only screen a session opens. A second one fails the test.
		assertNull(AppHarness.nextStarted());
		return news;
	}

	@Test
	public void newsAreShownUntilDeleted() throws Exception {
		// The server has the app's own config (no update), and news
		Path dir = folder.getRoot().toPath();
		// The shipped config is copied unchanged, so the session finds nothing to download.
		Files.copy(Paths.get("src/main/res/raw/myeappconfig.xml"), dir.resolve("myeappconfig.xml"));
		Files.copy(Paths.get("stubs/server/pushnews.html"), dir.resolve("pushnews.html"));
		server = AppHarness.startServer(dir.toString());

		Intent intent = startSession();
		assertEquals(PushNewsActivity.class.getName(), intent.getComponent().getClassName());
		Activity news = AppHarness.open(intent);
		// The news HTML is loaded into the WebView with a base URL and read back from it.
		String shown = shadowOf(AppHarness.find(news.findViewById(android.R.id.content), WebView.class)).getLastLoadDataWithBaseURL().data;
		assertTrue(shown, shown.contains("The new version of our catalogue is out."));

		news.findViewById(R.id.deletebutton).performClick();
		// Deleting the news also closes the screen.
		assertTrue(news.isFinishing());
		assertNull(startSession()); // the same news are not shown again

		Files.writeString(dir.resolve("pushnews.html"), "<p>Boats run again.</p>"); // newer news are
		// Changed news text counts as new and opens the screen again.
		assertEquals(PushNewsActivity.class.getName(), startSession().getComponent().getClassName());
	}
}
