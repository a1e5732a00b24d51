package com.brinetec.controls.settings;

import android.app.Activity;

import com.brinetec.app.model.ControlProvider;

import java.util.ArrayList;
import java.util.List;

/** Finds the controls of the shipped config's free-layout screens. */
final class Screens {
	private Screens() {
	}

	/** The root control of a free-layout screen */
	static FreeLayoutControl root(Activity screen) {
		// Both casts fail unless the screen is a ControlProvider whose root is a
		// FreeLayoutControl, so only free-layout screens work here.
		return (FreeLayoutControl) ((ControlProvider) screen).getControl();
	}

	/** The first control of a type in the screen's control tree */
	static <T extends AbstractControl> T control(Activity screen, Class<T> type) {
		// The tree is walked depth first with each parent before its children, so "first" means
		// first in that order.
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
			// fallbackChildren may be null. When present, its controls are collected after the
			// regular children.
			if (((GroupControl) control).fallbackChildren != null)
				for (AbstractControl child : ((GroupControl) control).fallbackChildren)
					collect(child, type, found);
		}
	}
}
