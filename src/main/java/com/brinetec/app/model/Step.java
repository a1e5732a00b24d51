/*
 * The base class for survey steps, holding shared display and data fields. A new step starts
 * visible and clickable but disabled, with empty default text and no data source or action.
 */
package com.brinetec.app.model;

import android.content.Context;

public class Step
{
    public String tag;
    public ScreenState state;
    public String name;
    public boolean visible;
    public boolean clickable;
    public boolean enabled;
    public String defaultText;
    public String dataSource;
    public DataSourceList action;

    public Step()
    {
        dataSource = null;
        defaultText = "";
        enabled = false;
        visible = true;
        clickable = true;
        action = null;
    }

    /**
     * Returns null, meaning no match. Subclasses such as HtmlStep, FallbackStep and RuleSet
     * override it to search their own text.
     */
    public TextResult find(Context context, String key)
    {
        return null;
    }
}
