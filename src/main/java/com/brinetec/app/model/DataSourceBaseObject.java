package com.brinetec.app.model;

import android.content.Context;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A value of a data source (a JSON object, array or scalar, or the values of a sent form),
 * used to fill templates in action URLs and texts.
 *
 * Template syntax: "[path]" is replaced by the value found at path. A path is a field name,
 * with dots for nested objects and item indices for lists ("[title]", "[author.name]",
 * "[items.0.title]"). A placeholder whose path is not found is left as it is, so brackets of
 * other kinds (HTML, scripts) pass through. A whole text starting with "ds://" is a data
 * source reference (as for pictures, see resolveDsUrl) and resolves to the value at its path.
 * Values are shown through FormSubmitter.formatDateOrTime, so "date://" and "time://" values
 * of date/time fields read as local dates and times.
 */
public class DataSourceBaseObject implements Serializable {

	private static final Pattern PLACEHOLDER = Pattern.compile("\\[([A-Za-z0-9_\\-]+(\\.[A-Za-z0-9_\\-]+)*)\\]");

	public String title = null;

	public DataSourceList toList() {
		return null;
	}

	/**
	 * Returns a data source holding the values of this one and of the other one; the
	 * values of the other one win. Accepts null.
	 */
	public DataSourceBaseObject mergeFrom(DataSourceBaseObject other) {
		if (other == null)
			return this;
		DataSourceObject merged = new DataSourceObject();
		if (this instanceof DataSourceObject)
			merged.values.putAll(((DataSourceObject)this).values);
		if (other instanceof DataSourceObject)
			merged.values.putAll(((DataSourceObject)other).values);
		else if (merged.values.isEmpty())
			return other;
		else
			merged.values.put("items", other);
		merged.title = other.title != null ? other.title : title;
		return merged;
	}

	/**
	 * Resolve a data source reference "ds://path" into the value found at path
	 * (an empty string when not found). Other texts are resolved as templates.
	 */
	public String resolveDsUrl(Context context, String url) {
		if (url == null)
			return null;
		if (!url.startsWith("ds://"))
			return resolveTemplate(context, url);
		String value = valueAt(this, url.substring("ds://".length()).trim());
		return value == null ? "" : FormSubmitter.formatDateOrTime(context, value);
	}

	public String resolveTemplate(Context context, String template) {
		if (template == null)
			return null;
		if (template.startsWith("ds://"))
			return resolveDsUrl(context, template);
		Matcher m = PLACEHOLDER.matcher(template);
		StringBuffer result = new StringBuffer();
		while (m.find()) {
			String value = valueAt(this, m.group(1));
			String replacement = value == null ? m.group(0) : FormSubmitter.formatDateOrTime(context, value);
			m.appendReplacement(result, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(result);
		return result.toString();
	}

	/** Text of the value at a dotted path, or null when there is none */
	private static String valueAt(DataSourceBaseObject node, String path) {
		for (String key : path.split("\\.")) {
			if (node instanceof DataSourceObject)
				node = ((DataSourceObject)node).values.get(key);
			else if (node instanceof DataSourceList) {
				DataSourceList list = (DataSourceList)node;
				try {
					int index = Integer.parseInt(key);
					node = (index >= 0 && index < list.items.size()) ? list.items.get(index) : null;
				} catch (NumberFormatException e) {
					node = null;
				}
			}
			else
				node = null;
			if (node == null)
				return null;
		}
		if (node instanceof DataSourceValue)
			return ((DataSourceValue)node).value == null ? "" : ((DataSourceValue)node).value.toString();
		if (node instanceof DataSourceList)
			return "" + ((DataSourceList)node).size();
		return node.title != null ? node.title : "";
	}
}
