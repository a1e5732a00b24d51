package com.brinetec.keycc8b1917.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinetec.app.AppHarness;
import com.brinetec.app.model.GlobalState;
import com.brinetec.server.BackendServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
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
		try (Stream<Path> files = Files.walk(Paths.get("stubs/server"))) {
			for (Path f : (Iterable<Path>) files::iterator)
				if (Files.isRegularFile(f)) {
					Path to = dir.resolve(Paths.get("stubs/server").relativize(f));
					Files.createDirectories(to.getParent());
					Files.copy(f, to);
				}
		}
		Files.copy(Paths.get("src/main/res/raw/myeappconfig.xml"), dir.resolve("myeappconfig.xml"), StandardCopyOption.REPLACE_EXISTING);
		System.setProperty("brinetec.server.dir", dir.toString());
		try {
			server = BackendServer.start(0);
		} finally {
			System.clearProperty("brinetec.server.dir");
		}
		state = AppHarness.launch();
		AppHarness.useServer(state, server.getBaseUrl());
		home = AppHarness.open(AppHarness.nextStarted());
		AppHarness.settle(0);
		while (AppHarness.nextStarted() != null)
			; // the push news that the session's update check opened
		// the states' own addresses name the server too
		for (String id : new String[] { "rss", "radio", "list" })
			AppHarness.useServer(state, id, server.getBaseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Browses to a state of the config from the first screen and opens the screen that the app starts for it */
	<T extends Activity> T open(String stateId) throws Exception {
		state.getAppConfig().browse3(home, "state:" + stateId, null, null, null);
		return AppHarness.open(AppHarness.nextStarted());
	}

	/** The shown texts of a screen's view tree, in order */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	/** The shown view that shows a text */
	static View withText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}
}
