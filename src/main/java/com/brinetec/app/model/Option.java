/*
 * One answer option, with an index defaulting to -1 and an empty key and note. find searches only
 * the key text through Project.findSnippet.
 */
package com.brinetec.app.model;

import android.content.Context;

public class Option
{
    public int index;
    public String key;
    public String note;

    public Option()
    {
        index = -1;
        key = "";
        note = "";
    }

    public TextResult find(Context context, String aKey)
    {
        return Project.findSnippet(context, key, aKey);
    }
}
