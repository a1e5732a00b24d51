/*
 * Orientation choices: an unset value beside two forced modes.
 */
package com.brinetec.app.model;

public enum RotationMode {
	APP_ROTATION_MODE_UNSET,
	APP_ROTATION_MODE_FORCE_PORTRAIT,
	APP_ROTATION_MODE_FORCE_LANDSCAPE,
}
