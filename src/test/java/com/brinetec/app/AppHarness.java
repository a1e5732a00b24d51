package com.brinetec.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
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
import com.brinetec.server.BackendServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;

/** Does the host's part for the tests: starts the app from its launcher and opens the activities that it starts. */
public final class AppHarness {
	/** AsyncTasks whose background work is queued or running (counted by the executor that launch() gives them) */
	private static final AtomicInteger BACKGROUND = new AtomicInteger();

	/**
	 * Only static helpers; the class is never instantiated.
	 */
	private AppHarness() {
	}

	/** Starts MyeAppMainActivity on the shipped config, as Android does, and lets its welcome screen pass; returns the app's state. */
	public static GlobalState launch() {
		// Runs before the launcher is built, so its AsyncTasks and service binding find the
		// executor and service already set up.
		prepare();
		Robolectric.buildActivity(MyeAppMainActivity.class).setup();
		return welcomeShown();
	}

	/** Runs the main looper for as long as the launcher shows its welcome screen (screen1duration), after which it opens the first screen; returns the app's state. */
	public static GlobalState welcomeShown() {
		GlobalState state = (GlobalState) RuntimeEnvironment.getApplication();
		// screen1Duration counts seconds. With a value of 3, the looper runs every post due within
		// the next 3 s, including the launcher's move to the first screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(state.getProject().theme.welcome.screen1Duration));
		return state;
	}

	/** Android's part before the launcher starts: a fresh app state, the AsyncTasks' threads and the app's background service. */
	public static void prepare() {
		// the last test's AsyncTasks end first, as a new start of the app on Android is a new process that they can't reach
		awaitBackground(System.currentTimeMillis() + 20000);
		// The wait above stops after 20 s at most; past that, setup goes on even with work still
		// counted.
		AppUtils.shutdown();
		// AsyncTasks still run one after another on Android's threads, counted for settle()
		ShadowPausedAsyncTask.overrideExecutor(work -> {
			// Counted before queueing, so settle also sees work waiting behind another task in the
			// serial queue.
			BACKGROUND.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					work.run();
				} finally {
					// Done in finally so a throwing task still lowers the count; otherwise settle
					// would wait out its full 20 s.
					BACKGROUND.decrementAndGet();
				}
			});
		});
		// Android hands the app's background service to its binding
		Application app = RuntimeEnvironment.getApplication();
		// Any bindService call from the app to this component gets the binder of one service,
		// created here with onBind(null).
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppBackgroundService.class),
				Robolectric.buildService(AppBackgroundService.class).create().get().onBind(null));
	}

	/** Points the app's servers at a backend replacement (the shipped config names port 8421). */
	public static void useServer(GlobalState state, String baseUrl) {
		// Every configured server gets the same base URL, so loops that try servers in turn reach
		// the replacement on the first try.
		for (Named server : state.getProject().servers)
			server.name = baseUrl;
	}

	/** A rule that starts the backend replacement on a free port before each test (handing it to the test) and stops it after the test */
	public static TestRule backend(Consumer<BackendServer> test) {
		return new ExternalResource() {
			private BackendServer server;

			@Override
			protected void before() throws Throwable {
				server = BackendServer.start(0);
				test.accept(server);
			}

			@Override
			protected void after() {
				// ExternalResource calls after only when before returned normally, so server is
				// set here.
				server.stop();
			}
		};
	}

	/** Starts the backend replacement on a free port, serving the files of a folder */
	public static BackendServer startServer(String dir) throws Exception {
		// Set only around this start, and cleared even when start throws, so later starts don't
		// pick up this folder.
		System.setProperty("brinetec.server.dir", dir);
		try {
			return BackendServer.start(0);
		} finally {
			System.clearProperty("brinetec.server.dir");
		}
	}

	/** Starts the app against the server and opens its first screen, whose session's server calls (update check, infos, push news) are let end; returns the first screen */
	public static Activity startSession(String baseUrl) throws Exception {
		useServer(launch(), baseUrl);
		// The first intent the launcher started is the first screen. settle(0) then waits for the
		// session's background calls and runs their results.
		Activity home = open(nextStarted());
		settle(0);
		return home;
	}

	/** startSession, with the screens that the session opened (the update offer, push news...) let go */
	public static Activity openHome(String baseUrl) throws Exception {
		Activity home = startSession(baseUrl);
		// Drains the started intents without opening them, so later calls to nextStarted see only
		// what later steps start.
		while (nextStarted() != null)
			;
		return home;
	}

	/** Browses from a screen to a state of the config, as a button with "state:id" does, and opens the screen that the app starts for it */
	public static <T extends Activity> T openState(Activity from, String stateId) throws ClassNotFoundException {
		((GlobalState) from.getApplication()).getStateMachine().browse(from, "state:" + stateId, null, null, null);
		// The state must start an activity; otherwise nextStarted returns null and open cannot
		// resolve a class.
		return open(nextStarted());
	}

	/** openHome, then the screen of a state, its own addresses pointed at the server too, with its loading done */
	public static <T extends Activity> T openScreen(String baseUrl, String stateId) throws Exception {
		Activity home = openHome(baseUrl);
		// Rewritten before the state's screen is opened, so the screen reads the replaced
		// addresses.
		useServer((GlobalState) home.getApplication(), stateId, baseUrl);
		T screen = openState(home, stateId);
		settle(0);
		return screen;
	}

	/**
	 * The shipped config's screens name the backend replacement at http://127.0.0.1:8421 in their URLs (data sources, feeds,
	 * streams), which the app takes as they are: points the screen's text fields and its components' at baseUrl instead.
	 */
	public static Step useServer(GlobalState state, String stateId, String baseUrl) throws IllegalAccessException {
		Step step = state.getProject().findState(state, stateId);
		// Nodes are told apart by reference, so distinct objects that are equal are each visited,
		// and cycles end.
		pointAt(step, baseUrl, new java.util.IdentityHashMap<Object, Object>());
		return step;
	}

	private static void pointAt(Object node, String baseUrl, java.util.Map<Object, Object> seen) throws IllegalAccessException {
		// put returns the earlier value, non-null for a node already seen. That check stops cycles
		// and shared nodes from being walked twice.
		if (node == null || seen.put(node, node) != null)
			return;
		// Collections are walked item by item; the collection's own fields are never touched.
		if (node instanceof Iterable) {
			for (Object item : (Iterable<?>) node)
				pointAt(item, baseUrl, seen);
			return;
		}
		// Climbs the superclass chain only while classes are under com.brinetec., leaving library
		// superclasses such as Object untouched.
		for (Class<?> type = node.getClass(); type.getName().startsWith("com.brinetec."); type = type.getSuperclass())
			for (java.lang.reflect.Field field : type.getDeclaredFields()) {
				// Static fields are shared by all instances and are not part of this node.
				if (java.lang.reflect.Modifier.isStatic(field.getModifiers()))
					continue;
				// Needed to read and write private fields.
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
		// Each call takes the returned intent off Robolectric's queue, so intents come out once
		// each, oldest first.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Creates, starts and resumes the activity of an intent that the app started, gives its window the focus (as Android does), with the main looper run. */
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// Focus is given after setup has resumed the activity, in the order Android follows.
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
		View view = withText(root, text);
		// Climbs to the nearest ancestor with a click listener. If there is none, the topmost view
		// is tapped.
		while (!view.hasOnClickListeners() && view.getParent() instanceof View)
			view = (View) view.getParent();
		tap(view);
	}

	/** Taps a view, with the main looper run: the lift of the finger from the last tap has let go of the focus that the tap took */
	public static void tap(View view) {
		TouchDispatcher.clearFocus();
		view.performClick();
		idle();
	}

	/** The first view under the root that shows the text */
	public static View withText(View root, String text) {
		View view = find(root, text);
		if (view == null)
			throw new AssertionError("Nothing shows \"" + text + "\" in " + root);
		return view;
	}

	/** The first view under the root (itself included) that shows the text, or null */
	public static View find(View view, String text) {
		// The whole text must match exactly, case included. The search is depth-first, so the
		// first match in child order wins.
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

	/** The views of a type under a view (itself included), in order */
	public static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The root comes before its children's subtrees, giving pre-order.
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	/** The first view of a type under a view (itself included), or null */
	public static <T extends View> T find(View root, Class<T> type) {
		List<T> found = views(root, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The texts that the shown views under a view show (not empty ones), in order */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// An invisible or gone view hides its whole subtree, whatever its children's own
		// visibility.
		if (view.getVisibility() != View.VISIBLE)
			return out;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return out;
	}

	/** Puts a file among the app's files (as an update or the app itself keeps it) */
	public static void appFile(Context context, String name, byte[] content) throws Exception {
		File file = new File(AppUtils.getAppFilePath(context, name));
		// Creates any folders that the name contains.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
	}

	/** Runs what is queued on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper (its delayed posts too, up to the given seconds ahead) and waits for the AsyncTasks' background work, until both are quiet (20 s at most). */
	public static void settle(int seconds) throws InterruptedException {
		// The 20 s cap holds for the whole call, across all rounds.
		long end = System.currentTimeMillis() + 20000;
		do {
			// Each round waits for the background work first, then runs the looper, because
			// results posted back there may start more work. The loop ends once nothing is
			// counted.
			awaitBackground(end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		} while (BACKGROUND.get() > 0 && System.currentTimeMillis() < end);
	}

	/** Waits until the AsyncTasks' background work is done, or until the given time */
	private static void awaitBackground(long end) {
		while (BACKGROUND.get() > 0 && System.currentTimeMillis() < end)
			LockSupport.parkNanos(10_000_000);
	}
}
