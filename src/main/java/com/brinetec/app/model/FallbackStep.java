/*
 * A Step whose find searches its entries first and then its title for a key. It returns the first
 * non-null result from Project.findSnippet, or null when nothing matches.
 */
package com.brinetec.app.model;

import android.content.Context;

import java.util.ArrayList;

public class FallbackStep extends Step
{
    public String group = "";
    public String section = "";
    public String prefix = "";
    public String suffix = "";
    public String title;
    public String tag3 = "";
    public ArrayList<Entry> entries;

    @Override public TextResult find(Context context, String key)
    {
        /* Search each entry's alias and key in turn before falling back.
         * */
        for (int j = 0; (entries != null) && (j < entries.size()); ++j)
        {
            // For each entry the alias is tried before the key. An alias match therefore wins even
            // when a later entry's key would also match, and a null entries list skips the loop
            // entirely.
            TextResult lineEntry = Project.findSnippet(context, entries.get(j).alias, key);
            if (lineEntry != null)
            {
                return lineEntry;
            }
            else
            {
                TextResult mapEntry = Project.findSnippet(context, entries.get(j).key, key);
                if (mapEntry != null)
                {
                    return mapEntry;
                }
            }
        }
        // Only title is searched after the entries; group, section, prefix, suffix and tag3 play
        // no part in the lookup.
        TextResult value = Project.findSnippet(context, title, key);
        if (value != null)
        {
            return value;
        }
        return null;
    }
}
