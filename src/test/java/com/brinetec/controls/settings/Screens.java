package com.brinetec.controls.settings;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinetec.app.AppHarness;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.ControlProvider;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.server.BackendServer;

import java.util.ArrayList;
import java.util.List;

/** Opens the shipped config's screens as the app does, and finds the views of their controls. */
final class Screens {
	private Screens() {
	}

	/** Starts the app against the server and opens the screen of a state, as a button with "state:id" does */
	static Activity open(BackendServer server, String stateId) throws Exception {
		GlobalState state = AppHarness.launch();
		AppHarness.useServer(state, server.getBaseUrl());
		Activity home = AppHarness.open(AppHarness.nextStarted());
		AppHarness.settle(0);
		while (AppHarness.nextStarted() != null)
			; // the screens that the update check opened
		AppHarness.useServer(state, stateId, server.getBaseUrl());
		state.getAppConfig().browse3(home, "state:" + stateId, (ControlProvider) home, null, null);
		Activity screen = AppHarness.open(AppHarness.nextStarted());
		AppHarness.settle(0);
		return screen;
	}

	/** The root control of a free-layout screen */
	static FreeLayoutControl root(Activity screen) {
		return (FreeLayoutControl) ((ControlProvider) screen).getControl();
	}

	/** The first control of a type in the screen's control tree */
	static <T extends AbstractControl> T control(Activity screen, Class<T> type) {
		List<T> found = controls(screen, type);
		if (found.isEmpty())
			throw new AssertionError("No " + type.getSimpleName() + " on " + screen);
		return found.get(0);
	}

	static <T extends AbstractControl> List<T> controls(Activity screen, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root(screen), type, found);
		return found;
	}

	private static <T extends AbstractControl> void collect(AbstractControl control, Class<T> type, List<T> found) {
		if (type.isInstance(control))
			found.add(type.cast(control));
		if (control instanceof GroupControl) {
			for (AbstractControl child : ((GroupControl) control).children)
				collect(child, type, found);
			if (((GroupControl) control).fallbackChildren != null)
				for (AbstractControl child : ((GroupControl) control).fallbackChildren)
					collect(child, type, found);
		}
	}

	/** The views of a type under a view, in order */
	static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	/** The texts shown under a view (visible ones), in order */
	static List<String> texts(View root) {
		List<String> found = new ArrayList<String>();
		for (TextView view : views(root, TextView.class))
			if (view.isShown() && view.getText().length() > 0)
				found.add(view.getText().toString());
		return found;
	}

	/** A tap on a view: the lift of the finger from the last tap has let go of the focus that it took */
	static void tap(View view) {
		TouchDispatcher.clearFocus();
		view.performClick();
		AppHarness.idle();
	}

	/** Where the app keeps its files (the resources that an update downloads) */
	static String appDir(Activity activity) {
		return AppUtils.getAppDirPath(activity.getString(com.brinetec.app.R.string.app_key));
	}
}
