/*
 * A survey question that combines its text, answers and validation. The constructor creates each
 * of these, so none of them is null after construction.
 */
package com.brinetec.app.model;

import android.content.Context;

public class Question
{
    public int index;
    public Text text;
    public Answers answers;
    public Validation validation;

    public Question()
    {
        index = -1;
        validation = new Validation();
        text = new Text();
        answers = new Answers();
    }

    /**
     * The question text is searched first, and the answers only when the text misses. A null
     * result means neither matched; validation is never searched.
     */
    public TextResult find(Context context, String key)
    {
        TextResult value = text.find(context, key);
        if (null == value)
        {
            value = answers.find(context, key);
            if (value != null)
            {
                return value;
            }
            else
            {
                return null;
            }
        }
        else
        {
            return value;
        }
    }
}
