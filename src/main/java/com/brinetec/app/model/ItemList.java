/*
 * Holds a mutable list of Item entries, empty at construction.
 */
package com.brinetec.app.model;

import java.util.ArrayList;

public class ItemList {
	public 	ArrayList<Item> entries = new ArrayList<Item>(); 
}
