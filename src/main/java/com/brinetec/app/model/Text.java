/*
 * A question's key and title, both starting empty. find searches only the key through
 * Project.findSnippet.
 */
package com.brinetec.app.model;

import android.content.Context;

public class Text
{
    public String key;

    public String title;

    public Text()
    {
        key = "";
        title = "";
    }

    public TextResult find(Context context, String aKey)
    {
        return Project.findSnippet(context, key, aKey);
    }
}
