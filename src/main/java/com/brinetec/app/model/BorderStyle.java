/*
 * Three-stop gradient settings for a separator line, each colour with its own transparency; the
 * defaults fade one grey from 80 through 30 to 0 over a height of 1.
 */
package com.brinetec.app.model;

public class BorderStyle {
	final Theme theme;

	public String startColor;
	public int startColorTransparency;
	public String midColor;
	public int midColorTransparency;
	public String endColor;
	public int endColorTransparency;
	public int height;

	public BorderStyle(Theme theme) {
		startColor = "#777777";
		startColorTransparency = 80;
		midColor = "#777777";
		midColorTransparency = 30;
		endColor = "#777777";
		endColorTransparency = 0;
		height = 1;
		this.theme = theme;
	}
}
