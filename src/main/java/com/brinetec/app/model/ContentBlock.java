/*
 * Step carrying a title, subtitle, footer and a list of ContentItem entries.
 */
package com.brinetec.app.model;

import java.util.ArrayList;

public class ContentBlock extends Step {
	public String title;
	public String subtitle;
	public String footer;
	public ArrayList<ContentItem> items;
}
