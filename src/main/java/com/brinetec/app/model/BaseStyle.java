/*
 * Plain holder of gradient, text, shadow and height settings with fixed defaults; endColor starts
 * null and the theme reference is only stored.
 */
package com.brinetec.app.model;

public class BaseStyle {
	final Theme theme;

	public String startColor;
	public String endColor;
	public String textColor;
	public String shadowColor;
	public int startColorTransparency;
	public int endColorTransparency = 100;
	public int height;

	public BaseStyle(Theme theme) {
		startColor = "#A0A0A0";
		textColor = "#333333";
		shadowColor = "#000000";
		startColorTransparency = 100;
		height = 100;
		this.theme = theme;
	}
}
