package com.brinetec.app.model;

import java.util.ArrayList;

/**
 * An RSS or Atom feed, filled by RssParser or AtomParser
 */
public class FeedModel {
	public String title = "";
	public String link = "";
	public String baseUrl = null;
	public ArrayList<FeedEntry> entries = new ArrayList<FeedEntry>();

	/** Called once the whole feed has been parsed */
	public void finish() {
	}
}
