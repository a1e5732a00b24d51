/*
 * Two screen durations, both defaulting to 2, and a sound name that starts empty.
 */
package com.brinetec.app.model;

public class LayoutStyle {
	final Theme theme;

	public int screen1Duration;
	public int screen2Duration;
	public String sound;
	
	public LayoutStyle(Theme theme) {
		screen1Duration = 2;
		screen2Duration = 2;
		sound = "";
		this.theme = theme;
	}
}
