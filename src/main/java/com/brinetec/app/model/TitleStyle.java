/*
 * BaseStyle plus a background image name, empty by default, at transparency 35.
 */
package com.brinetec.app.model;

public class TitleStyle extends BaseStyle {
	final Theme theme;

	public String bgImg = "";
	public int bgImgTransparency = 35;

	public TitleStyle(Theme theme) {
		super(theme);
		this.theme = theme;
	}
}
