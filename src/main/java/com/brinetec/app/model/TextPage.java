/*
 * Step with text fields whose search checks primaryField and then secondaryField, returning the
 * first snippet found; the other labels and bodyText are never searched.
 */
package com.brinetec.app.model;

import android.content.Context;

public class TextPage extends Step {
	public String label = "";
	public String description = "";
	public String caption = "";
	public String hint = "";
	public String tooltip = "";
	
	public String keywordField;
	public String primaryField;
	public String secondaryField = "";
	public String bodyText;
	
	@Override
	public TextResult find(Context context, String text) {
		TextResult result = Project.findSnippet(context, primaryField, text);
		if (result != null)
			return result;
		result = Project.findSnippet(context, secondaryField, text);
		if (result != null)
			return result;

		return null;
	}
}
