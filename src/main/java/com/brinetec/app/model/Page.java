/*
 * Page key plus id, which Project skips in config-stream bytes before parsing.
 */
package com.brinetec.app.model;

public class Page {
	public String name = "";
	public long id = 0;
	
	public Page() {
	}
}
