/*
 * A key search that can be switched off. While enabled is false, find returns null without calling
 * Project.findSnippet.
 */
package com.brinetec.app.model;

import android.content.Context;

public class Lookup
{
    public boolean enabled;
    public String key;

    public Lookup()
    {
        enabled = false;
        key = "";
    }

    public TextResult find(Context context, String aKey)
    {
        return (!enabled ? null : Project.findSnippet(context, key, aKey));
    }
}
