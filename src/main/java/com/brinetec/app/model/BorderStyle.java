package com.brinetec.app.model;

public class BorderStyle {
	final Theme theme;

	public String primaryColor;
	public int primarySize;
	public String secondaryColor;
	public int secondarySize;
	public String tertiaryColor;
	public int offset;
	public int lineWidth;

	public BorderStyle(Theme theme) {
		primaryColor = "#777777";
		primarySize = 80;
		secondaryColor = "#777777";
		secondarySize = 30;
		tertiaryColor = "#777777";
		offset = 0;
		lineWidth = 1;
		this.theme = theme;
	}
}
