package com.brinetec.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.Named;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Does the host's part for the tests: starts the app from its launcher and opens the activities that it starts. */
public final class AppHarness {
	private AppHarness() {
	}

	/** Starts MyeAppMainActivity on the shipped config, as Android does; returns the app's state. */
	public static GlobalState launch() {
		AppUtils.shutdown();
		Robolectric.buildActivity(MyeAppMainActivity.class).setup();
		return (GlobalState) RuntimeEnvironment.getApplication();
	}

	/** Points the app's servers at a backend replacement (the shipped config names port 8421). */
	public static void useServer(GlobalState state, String baseUrl) {
		for (Named server : state.getProject().elements)
			server.name = baseUrl;
	}

	/** The next activity that the app started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Creates, starts and resumes the activity of an intent that the app started, with the main looper run. */
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Runs what is queued on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
