/*
 * Builds, once when the class loads, a table that maps six ScreenState constants to the case
 * numbers 1 to 6. The table is indexed by each constant's ordinal.
 */
package com.brinetec.controls;

import com.brinetec.app.model.ScreenState;

// ordinal lookup table used when switching over state types
class StateOrdinalMap {
	/**
	 * Sized to the enum's current constant count. Slots of constants not listed below keep the
	 * default 0.
	 */
	static final int[] $SwitchMap$com$brinetec$app$model$StateType = new int[ScreenState.values().length];

	static {
		try {
			// If a constant is absent from the enum at run time, referencing it throws
			// NoSuchFieldError. Catching that error leaves its slot at 0 and lets the remaining
			// entries still be filled.
			$SwitchMap$com$brinetec$app$model$StateType[ScreenState.STATE_MEDIA_STREAM.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
			// ignore
		}

		try {
			$SwitchMap$com$brinetec$app$model$StateType[ScreenState.STATE_OPEN_EMAIL.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
			// ignore
		}

		try {
			$SwitchMap$com$brinetec$app$model$StateType[ScreenState.STATE_OPEN_URL.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
			// ignore
		}

		try {
			$SwitchMap$com$brinetec$app$model$StateType[ScreenState.STATE_MAKE_CALL.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
			// ignore
		}

		try {
			$SwitchMap$com$brinetec$app$model$StateType[ScreenState.STATE_SEND_SMS.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
			// ignore
		}

		try {
			$SwitchMap$com$brinetec$app$model$StateType[ScreenState.STATE_FREE_LAYOUT.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
			// ignore
		}
	}
}
