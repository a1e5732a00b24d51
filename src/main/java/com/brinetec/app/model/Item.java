package com.brinetec.app.model;

public class Item {
	public String type;
	public String name;
	public String text;
}
