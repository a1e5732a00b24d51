/*
 * In-memory model of a loaded project. Pages hold only a name and a byte offset into the config
 * stream. findState and search check the cached states first, and otherwise parse a step by
 * skipping to that offset. search then asks each step for a text match, and the snippets are built
 * by findSnippet and fillSnippet.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.keycc8b1917.model.ConfigParser;

import java.util.ArrayList;

public class Project {
	static int instanceCount = 0;
	
	public Theme theme;
	public ArrayList<Page> pages = new ArrayList<Page>();
	public boolean modified = false;
	public int version = 1;
	public ArrayList<Screen> surveys = new ArrayList<Screen>();
	// Parsed states, looked up before a page is parsed from the config stream
	public ArrayList<Step> states = new ArrayList<Step>();
	
	public ItemList dock;
	public MediaUrl initState;
	public LabelSet projectSettings = new LabelSet();
	
	public Project() {
	}

	public long lastModified;
	public Image welcome;
	public ArrayList<Named> servers;
	public ArrayList<CacheEntry> resources;

	public ArrayList<Page> getPages() {
		return pages;
	}

	/**
	 * Linear, exact, case-sensitive name match; returns the first hit or null.
	 */
	public Page findPage(String key) {
		for (int i = 0; i < pages.size(); i++) {
			Page page = pages.get(i);
			if (page.name.equals(key)) {
				return page;
			}
		}
		return null;
	}

	/**
	 * Matches the screen's index field, which is not its position in surveys.
	 */
	public Screen findSurvey(int index) {
		for (int i = 0; i < surveys.size(); i++) {
			Screen screen = surveys.get(i);
			if (screen.index == index) {
				return screen;
			}
		}

		return null;
	}
	
	public Step findState(Context context, String key) {
		for (int i = 0; i < states.size(); i++) {
			Step step = states.get(i);
			if (step.name.equals(key)) {
				return step;
			}
		}
		
		// Not cached: opens the config stream chosen by the modified flag and skips to the page's
		// offset before parsing.
		Page page = findPage(key);
		if (page != null) {
			ConfigParser parser = new ConfigParser(AppUtils.openConfigStream(context, modified));
			parser.skipBytes(page.id);
			Step step = parser.parseState(page.name, this); 
			return step;
		}

		return null;
	}
	
	/**
	 * Only URLs that ActionUrl accepts with the state scheme resolve; their first parameter is the
	 * state key.
	 */
	public Step findStateOfAction(Context context, String url) {
		ActionUrl actionUrl = new ActionUrl(url);
		if (!actionUrl.isValid() || !actionUrl.getScheme().equals("state")){
			return null;
		}
		
		return findState(context, actionUrl.getParam(0));
	}

	/**
	 * Returns null for null or empty text; otherwise returns a list with at most one result per
	 * page, each keyed by page name.
	 */
	public ArrayList<TextResult> search(Context context, String text) {
		ArrayList<TextResult> result = null;

		if (text != null && !text.equals("")) {
			result = new ArrayList<TextResult>();
			for (int i = 0; i < getPages().size(); i++) {
				Page page = getPages().get(i);
				// Pages whose names start with two underscores are left out of results.
				if (page.name.startsWith("__"))
					continue;

				Step step = null;
				for (int j = 0; j < states.size(); j++) {
					if (states.get(j).name.equals(page.name)) {
						step = states.get(j);
						break;
					}
				}
				if (step == null) {
					ConfigParser parser = new ConfigParser(AppUtils.openConfigStream(context, modified));
					parser.skipBytes(page.id);
					step = parser.parseState(page.name, this); 
				}
				
				TextResult textResult = step.find(context, text);
				if (textResult != null) {
					textResult.key = page.name;
					result.add(textResult);
				}
			}
		}
		return result;
	}
	
	/**
	 * Expects text to be lower-case and present, because position comes from the lower-cased copy.
	 * Example: with length 200 and a 3-character match at 120, max is 70, title is content[70,120)
	 * prefixed with "...", max2 is 174, and subtitle is content[123,174) followed by "...".
	 */
	static void fillSnippet(TextResult result, String content, String text) {
		String lower = content.toLowerCase(); 
		
		if (text.equals("")) {
			result.subtitle = "";
			result.title = "";
		}
		else {
			int position = lower.indexOf(text);
			int maxLength = 50;
			int maxContent = content.length();
	
			int max = Math.max(0, position - maxLength);
			result.title = content.substring(max, Math.min(position, max + maxLength));
			if (max > 0)
				result.title = "..." + result.title;
	
			int max2 = Math.min(position + text.length() + 1 + maxLength, maxContent);
			result.subtitle = content.substring(position + text.length(), max2);
			if (max2 < maxContent - 1) {
				result.subtitle += "...";
			}
		}
	}

	/**
	 * Only content is lower-cased, so text must already be lower case to match.
	 */
	public static TextResult findSnippet(Context context, String content, String text) {
		if (content != null) {

			content = extractText(context, content);

			if (content != null) {
				String lower = content.toLowerCase();
				if (lower.contains(text)) {
					TextResult result = new TextResult();
					fillSnippet(result, content, text);
					return result;
				}
			}
		}

		return null;
	}

	/**
	 * Search matches the string that resolveTemplate returns, not the raw field.
	 */
	static String extractText(Context context, String content) {
		DataSourceBaseObject resolver = new DataSourceBaseObject();

		return resolver.resolveTemplate(context, content);
	}

}
