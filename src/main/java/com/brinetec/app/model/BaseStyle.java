package com.brinetec.app.model;

public class BaseStyle {
	final Theme theme;

	public String gridColor;
	public String textColor;
	public String shadowColor;
	public int width;
	public int height;

	public BaseStyle(Theme theme) {
		gridColor = "#A0A0A0";
		textColor = "#333333";
		shadowColor = "#000000";
		width = 100;
		height = 100;
		this.theme = theme;
	}
}
