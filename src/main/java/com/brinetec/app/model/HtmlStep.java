/*
 * A Step whose find searches its HTML with the tags removed, then searches its fallback key.
 */
package com.brinetec.app.model;

import android.content.Context;

public class HtmlStep extends Step
{

    public String text;
    public String html;
    public String before = "";
    public String after = "";
    public String between = "";
    public String start = "";
    public String end = "";
    public String fallbackKey;
    public String emptyCheck;

    @Override public TextResult find(Context context, String key)
    {
        // The HTML is searched only when emptyCheck is null or empty and html is set. Otherwise
        // the lookup goes straight to fallbackKey.
        if (((emptyCheck == null) || (emptyCheck.equals(""))) && (html != null))
        {
            // Markup tags are stripped before searching the HTML.
            TextResult stripped = Project.findSnippet(context, html.replaceAll("<(.*?)>",""), key);
            if (stripped != null)
            {
                return stripped;
            }
        }
        TextResult value = Project.findSnippet(context, fallbackKey, key);
        if (value != null)
        {
            return value;
        }
        return null;
    }
}
