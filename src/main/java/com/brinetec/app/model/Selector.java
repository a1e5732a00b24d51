/*
 * Wraps a Lookup and passes find straight to it. The result therefore depends on the Lookup's own
 * enabled flag, not on this class's enabled field.
 */
package com.brinetec.app.model;

import android.content.Context;

public class Selector
{
    public boolean enabled;
    public Lookup selector;

    public Selector()
    {
        enabled = false;
        selector = new Lookup();
    }

    public TextResult find(Context context, String key)
    {
        TextResult value = selector.find(context, key);
        if (value != null)
        {
            return value;
        }
        return null;
    }
}
