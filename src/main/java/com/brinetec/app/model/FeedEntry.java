/*
 * Holds one parsed feed entry. Its texts start empty rather than null, and published stays null
 * when no date was read.
 */
package com.brinetec.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * An entry of an RSS or Atom feed
 */
public class FeedEntry implements Serializable {
	public String title = "";
	public String link = "";
	public String summary = "";
	public String content = "";
	public String thumbnail = "";
	public ArrayList<String> categories = new ArrayList<String>();
	public Date published = null;
}
