/*
 * Holds a push-notification sound name, empty by default, and an orientation mode that defaults to
 * forced portrait.
 */
package com.brinetec.app.model;

public class RotationSettings {
	final Theme theme;

	public String pushNotificationSound;
	public RotationMode mode;
	
	public RotationSettings(Theme theme) {
		pushNotificationSound = "";
		mode = RotationMode.APP_ROTATION_MODE_FORCE_PORTRAIT;
		this.theme = theme;
	}
}
