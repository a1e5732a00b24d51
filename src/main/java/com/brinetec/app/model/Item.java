/*
 * Plain record of the action, icon and text strings that ItemList holds.
 */
package com.brinetec.app.model;

public class Item {
	public String action;
	public String icon;
	public String text;
}
