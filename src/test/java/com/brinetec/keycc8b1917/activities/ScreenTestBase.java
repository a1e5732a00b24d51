package com.brinetec.keycc8b1917.activities;

import android.app.Activity;
import android.view.KeyEvent;

import com.brinetec.app.AppHarness;
import com.brinetec.app.model.GlobalState;
import com.brinetec.server.BackendServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the app on the shipped config against the backend replacement (on a free port, serving the shipped
 * config so that no update is offered) and opens its first screen; the screens of the states are then opened
 * as the app opens them.
 */
abstract class ScreenTestBase {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	BackendServer server;
	GlobalState state;
	Activity home;

	@Before
	public void startApp() throws Exception {
		Path dir = folder.getRoot().toPath();
		// Copies every regular file under stubs/server into the temporary folder, keeping relative
		// paths and creating parent folders as needed.
		try (Stream<Path> files = Files.walk(Paths.get("stubs/server"))) {
			for (Path f : (Iterable<Path>) files::iterator)
				if (Files.isRegularFile(f)) {
					Path to = dir.resolve(Paths.get("stubs/server").relativize(f));
					Files.createDirectories(to.getParent());
					Files.copy(f, to);
				}
		}
		// Overwrites any config copied from the stubs, so the server serves exactly what the app
		// ships and no update is offered.
		Files.copy(Paths.get("src/main/res/raw/myeappconfig.xml"), dir.resolve("myeappconfig.xml"), StandardCopyOption.REPLACE_EXISTING);
		server = AppHarness.startServer(dir.toString());
		home = AppHarness.openHome(server.getBaseUrl()); // the push news that the session opened let go
		state = (GlobalState) home.getApplication();
		// the states' own addresses name the server too
		for (String id : new String[] { "rss", "radio", "list" })
			AppHarness.useServer(state, id, server.getBaseUrl());
	}

	@After
	public void stopServer() {
		// Each test starts its own server, so each one is stopped here.
		server.stop();
	}

	/** Back pressed on a screen; whether the screen closes */
	static boolean back(Activity screen) {
		// Only a key-down is sent; whether the screen closes is read from isFinishing.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return screen.isFinishing();
	}
}
