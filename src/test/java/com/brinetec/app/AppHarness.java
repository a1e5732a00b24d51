package com.brinetec.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.Named;
import com.brinetec.app.model.Step;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.keycc8b1917.services.AppBackgroundService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** Does the host's part for the tests: starts the app from its launcher and opens the activities that it starts. */
public final class AppHarness {
	/** AsyncTasks whose background work is queued or running (counted by the executor that launch() gives them) */
	private static final AtomicInteger BACKGROUND = new AtomicInteger();

	private AppHarness() {
	}

	/** Starts MyeAppMainActivity on the shipped config, as Android does; returns the app's state. */
	public static GlobalState launch() {
		prepare();
		Robolectric.buildActivity(MyeAppMainActivity.class).setup();
		return (GlobalState) RuntimeEnvironment.getApplication();
	}

	/** Android's part before the launcher starts: a fresh app state, the AsyncTasks' threads and the app's background service. */
	public static void prepare() {
		AppUtils.shutdown();
		// AsyncTasks still run one after another on Android's threads, counted for settle()
		ShadowPausedAsyncTask.overrideExecutor(work -> {
			BACKGROUND.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					work.run();
				} finally {
					BACKGROUND.decrementAndGet();
				}
			});
		});
		// Android hands the app's background service to its binding
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppBackgroundService.class),
				Robolectric.buildService(AppBackgroundService.class).create().get().onBind(null));
	}

	/** Points the app's servers at a backend replacement (the shipped config names port 8421). */
	public static void useServer(GlobalState state, String baseUrl) {
		for (Named server : state.getProject().elements)
			server.name = baseUrl;
	}

	/**
	 * The shipped config's screens name the backend replacement at http://127.0.0.1:8421 in their URLs (data sources, feeds,
	 * streams), which the app takes as they are: points the screen's text fields and its components' at baseUrl instead.
	 */
	public static Step useServer(GlobalState state, String stateId, String baseUrl) throws IllegalAccessException {
		Step step = state.getProject().getSearchable(state, stateId);
		pointAt(step, baseUrl, new java.util.IdentityHashMap<Object, Object>());
		return step;
	}

	private static void pointAt(Object node, String baseUrl, java.util.Map<Object, Object> seen) throws IllegalAccessException {
		if (node == null || seen.put(node, node) != null)
			return;
		if (node instanceof Iterable) {
			for (Object item : (Iterable<?>) node)
				pointAt(item, baseUrl, seen);
			return;
		}
		for (Class<?> type = node.getClass(); type.getName().startsWith("com.brinetec."); type = type.getSuperclass())
			for (java.lang.reflect.Field field : type.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(field.getModifiers()))
					continue;
				field.setAccessible(true);
				Object value = field.get(node);
				if (value instanceof String)
					field.set(node, ((String) value).replace("http://127.0.0.1:8421", baseUrl));
				else if (value instanceof Iterable || (value != null && value.getClass().getName().startsWith("com.brinetec.")))
					pointAt(value, baseUrl, seen);
			}
	}

	/** The next activity that the app started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Creates, starts and resumes the activity of an intent that the app started, gives its window the focus (as Android does), with the main looper run. */
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
		idle();
		return activity;
	}

	/** Taps the view that shows the text (a button, a dock item...) or its clickable parent, with the main looper run. */
	public static void click(Activity activity, String text) {
		click(activity.getWindow().getDecorView(), text);
	}

	/** Taps the view under the root (of a dialog...) that shows the text, or its clickable parent, with the main looper run. */
	public static void click(View root, String text) {
		View view = find(root, text);
		if (view == null)
			throw new AssertionError("Nothing shows \"" + text + "\" in " + root);
		while (!view.hasOnClickListeners() && view.getParent() instanceof View)
			view = (View) view.getParent();
		// The lift of the finger from the last tap has let go of the focus that the tap took
		TouchDispatcher.clearFocus();
		view.performClick();
		idle();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Runs what is queued on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper (its delayed posts too, up to the given seconds ahead) and waits for the AsyncTasks' background work, until both are quiet (20 s at most). */
	public static void settle(int seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		do {
			while (BACKGROUND.get() > 0 && System.currentTimeMillis() < end)
				Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		} while (BACKGROUND.get() > 0 && System.currentTimeMillis() < end);
	}
}
