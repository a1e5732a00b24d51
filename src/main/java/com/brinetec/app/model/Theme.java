/*
 * Bundles one style object per screen area, each built with a reference back to this theme, which
 * the style constructors only store.
 */
package com.brinetec.app.model;

public class Theme {
	public LayoutStyle welcome = new LayoutStyle(this);
	public BodyStyle topBar = new BodyStyle(this);
	public HeaderStyle bottomBar = new HeaderStyle(this);
	public BaseStyle selectItem = new BaseStyle(this);
	public BorderStyle listItemSeparator = new BorderStyle(this);
	public BaseStyle button = new BaseStyle(this);
	public TitleStyle mainArea = new TitleStyle(this);
	public RotationSettings rotation = new RotationSettings(this);
}
