package com.brinetec.app.model;

public class LayoutStyle {
	final Theme theme;

	public int columns;
	public int rows;
	public String alignment;
	
	public LayoutStyle(Theme theme) {
		columns = 2;
		rows = 2;
		alignment = "";
		this.theme = theme;
	}
}
