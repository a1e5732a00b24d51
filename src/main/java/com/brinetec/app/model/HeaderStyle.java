package com.brinetec.app.model;

public class HeaderStyle extends BaseStyle {
	final Theme theme;

	public boolean visible = false;
	public String backgroundColor = "#000000";
	public boolean bordered = true;
	public String borderColor;
	public boolean rounded = true;
	public int fontStyle = 0;
	public String textColor2 = "#FFFFFF";
	public String linkColor = "#FFFFFF";
	public int fontSize = 50;
	public int lineSpacing = 50;

	public HeaderStyle(Theme theme) {
		super(theme);
		borderColor = "#000000";
		this.theme = theme;
	}
}
