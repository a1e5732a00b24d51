/*
 * Plain record of the label, value, hint and link strings of a ContentBlock entry.
 */
package com.brinetec.app.model;

public class ContentItem {
	public String label;
	public String value;
	public String hint;
	public String link;
}
