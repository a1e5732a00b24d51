package com.brinetec.app.model;

public class Theme {
	public LayoutStyle layout = new LayoutStyle(this);
	public BodyStyle body = new BodyStyle(this);
	public HeaderStyle header = new HeaderStyle(this);
	public BaseStyle footer = new BaseStyle(this);
	public BorderStyle border = new BorderStyle(this);
	public BaseStyle sidebar = new BaseStyle(this);
	public TitleStyle titleStyle = new TitleStyle(this);
	public RotationSettings rotation = new RotationSettings(this);
}
