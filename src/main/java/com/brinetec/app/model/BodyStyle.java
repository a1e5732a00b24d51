/*
 * BaseStyle plus shadow, background and border fields, each defaulted at declaration, with
 * borderWidth starting at zero.
 */
package com.brinetec.app.model;

public class BodyStyle extends BaseStyle {
	final Theme theme;

	public boolean shadowVisible = true;
	public String backgroundColor = "#000000";
	public boolean borderVisible = true;
	public String borderColor = "#000000";
	public int borderWidth = 0;
	
	public BodyStyle(Theme theme) {
		super(theme);
		this.theme = theme;
	}
}
