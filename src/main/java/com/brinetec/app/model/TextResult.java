/*
 * A search hit with key, title, subtitle and label fields. label stays null unless
 * RuleSet.applyLabel fills it.
 */
package com.brinetec.app.model;

public class TextResult
{
    public String key;
    public String title;
    public String subtitle;
    public String label;

    public TextResult()
    {
        title = "";
        subtitle = "";
        label = null;
    }
}
