/*
 * Starts app sessions against a BackendServer serving a chosen folder and checks the config
 * update. A newer config is downloaded with its resources and the app restarts on it. A newer
 * format only raises a toast, and an unchanged config leaves everything as shipped. startApp
 * starts the server and then the session, whose update check runs at that point.
 * serverWithShippedConfig writes an edited copy of the shipped config into a temporary folder for
 * the server.
 */
package com.brinetec.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brinetec.app.AppHarness;
import com.brinetec.app.MyeAppMainActivity;
import com.brinetec.app.R;
import com.brinetec.keycc8b1917.activities.UpdateAvailableActivity;
import com.brinetec.server.BackendServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The config update: CheckUpdateTask asks checkupdate.php, UpdateAvailableActivity downloads through getupdate.php */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private BackendServer server;

	@After
	public void stop() {
		server.stop();
	}

	/** Starts the app against the server and opens its first screen, whose session runs the update check */
	private GlobalState startApp(String serverDir) throws Exception {
		server = AppHarness.startServer(serverDir);
		return (GlobalState) AppHarness.startSession(server.getBaseUrl()).getApplication();
	}

	/** A server folder holding the shipped config, with the given replacements (pairs) */
	private String serverWithShippedConfig(String... replace) throws Exception {
		String config = new String(Files.readAllBytes(Paths.get("src/main/res/raw/myeappconfig.xml")), StandardCharsets.UTF_8);
		// Replacements come as pairs of search text and replacement, so the array must hold an
		// even count.
		for (int i = 0; i < replace.length; i += 2)
			config = config.replace(replace[i], replace[i + 1]);
		Files.write(folder.getRoot().toPath().resolve("myeappconfig.xml"), config.getBytes(StandardCharsets.UTF_8));
		return folder.getRoot().getPath();
	}

	@Test
	public void updateAvailableDownloadsConfigAndResourcesAndRestartsOnIt() throws Exception {
		startApp("stubs/server");
		Intent update = AppHarness.nextStarted();
		assertEquals(UpdateAvailableActivity.class.getName(), update.getComponent().getClassName());

		AppHarness.open(update);
		AppHarness.settle(4); // the download starts after 3 s, the restart follows it
		AppHarness.settle(1);
		Intent restart = AppHarness.nextStarted();
		assertEquals(MyeAppMainActivity.class.getName(), restart.getComponent().getClassName());
		String key = RuntimeEnvironment.getApplication().getString(R.string.app_key);
		// The downloaded resources land under the app folder named by the app key.
		assertTrue(new File(AppUtils.getAppDirPath(key), "images/logo.png").isFile());

		// Building the main screen from the restart intent loads the downloaded project, so its
		// lastModified and first server come from the new config.
		Robolectric.buildActivity(MyeAppMainActivity.class, restart).setup();
		GlobalState state = (GlobalState) RuntimeEnvironment.getApplication();
		assertEquals(1700100000L, state.getProject().lastModified);
		assertEquals(server.getBaseUrl(), state.getProject().servers.get(0).name);
	}

	@Test
	public void newerConfigFormatShowsTheIncompatibleToast() throws Exception {
		// Raising the format version and the quoted value by one makes the served config look
		// newer but incompatible.
		startApp(serverWithShippedConfig("<formatversion>1<", "<formatversion>2<", "\"1700000000\"", "\"1700000001\""));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.new_version_available_but_incompatible), ShadowToast.getTextOfLatestToast());
		assertNull(AppHarness.nextStarted());
	}

	@Test
	public void noUpdateChangesNothing() throws Exception {
		GlobalState state = startApp(serverWithShippedConfig());
		// The check sends as ccd the same value that the shipped project keeps as lastModified
		// when nothing changes.
		assertTrue(server.getRequests().stream().anyMatch(r -> r.startsWith("GET /checkupdate.php?") && r.contains("ccd=1700000000")));
		assertNull(AppHarness.nextStarted());
		// No config file is written to the app folder when the server has nothing newer.
		assertFalse(AppUtils.hasConfigFile(RuntimeEnvironment.getApplication().getString(R.string.app_key)));
		assertEquals(1700000000L, state.getProject().lastModified);
	}
}
