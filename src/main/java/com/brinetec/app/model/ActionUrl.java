/*
 * Parses an action string of the form scheme:param|param into a scheme and an ordered parameter
 * list, where "!-!" inside a parameter stands for a literal pipe. Parsing runs only in the
 * constructor and only when isValid accepts the string; otherwise the scheme stays null and
 * getParam returns null for any index at or past the parameter count.
 */
package com.brinetec.app.model;

import java.util.ArrayList;

public class ActionUrl {
	private String scheme = null;
	private String url = ""; 
	private ArrayList<String> params = new ArrayList<String>();

	public ActionUrl(String url)  {
		this.url = url;
		if (isValid()) {
			// find next :
			System.out.println("actionURL=" + url);
			// Splits at the first colon only, so "open:a:b" gives scheme "open", and "a:b" stays
			// together as the first parameter.
			int pos = url.indexOf(":");
			scheme = url.substring(0, pos);
			String rest = url.substring(pos + 1);
			int index = 0;
			
			// Example: rest "x|y!-!z" yields params "x" and "y|z". Text after the last bar is
			// added after the loop, so a trailing bar or an empty rest still adds one empty
			// parameter.
			while(rest.indexOf("|") != -1) {
				int bar = rest.indexOf("|");
				params.add(unescapePipes(rest.substring(0, bar)));
				rest = rest.substring(bar + 1);
				index++;
			}
			params.add(unescapePipes(rest));
			
		}
	}
	/**
	 * @return true if a usable action URL is set
	 */
	public boolean isValid() {
		return this.url != null 
		&& !this.url.equals("")
		&& !this.url.equals("null")
		&& !this.url.equals("undefined")
		&& this.url.contains(":");
	}

	/**
	 * @return type of action
	 */
	public String getScheme() {
		return scheme;
	}

	/**
	 * @return the param
	 */
	public String getParam(int index) {
		if(index >= params.size())
			return null;
		
		return params.get(index);
	}
	private static String unescapePipes(String s) {
		if(s == null)
			return "";
		
		return s.replaceAll("!-!", "|");
	}
}
