/*
 * Describes a question's answer area: its layout, whether options are chosen one or many at a
 * time, and the list of options. The static parse methods turn text values into the enums. find
 * searches the options for a key, and Question.find uses it only after the question text gives no
 * match.
 */
package com.brinetec.app.model;

import android.content.Context;

import java.util.ArrayList;

public class Answers
{
    public LayoutType layout;
    public SelectionMode selectionMode;
    public ArrayList<Option> options;

    public Answers()
    {
        layout = LayoutType.TEXTONLY1;
        selectionMode = SelectionMode.NONE;
        options = new ArrayList<Option>();
    }

    /**
     * Maps a layout name to its LayoutType by exact, case-sensitive match. Any other name, such as
     * "TextOnly1" or "grid", falls back to TEXTONLY1. A null argument throws NullPointerException
     * because equals is called on it.
     */
    public static LayoutType parseLayout(String layout)
    {
        return (layout.equals("textonly1") ? LayoutType.TEXTONLY1 : (layout.equals("imgonly1") ?
             LayoutType.IMGONLY1 : (layout.equals("imgtext1") ?
              LayoutType.IMGTEXT1 : (layout.equals("imgtext2") ? LayoutType.IMGTEXT2 :
               (layout.equals("lineinput1") ?
                LayoutType.LINEINPUT1 : (layout.equals("textlineinput1") ? LayoutType.TEXTLINEINPUT1 :
                 (layout.equals("blockinput1") ?
                  LayoutType.BLOCKINPUT1 : LayoutType.TEXTONLY1)))))));
    }

    /**
     * Only "single" and "multi" change the result. "none" and every other string give NONE, and a
     * null mode throws NullPointerException.
     */
    public static SelectionMode parseSelectionMode(String mode)
    {
        return (mode.equals("single") ? SelectionMode.SINGLE : (mode.equals("multi") ?
             SelectionMode.MULTI : (mode.equals("none") ?
              SelectionMode.NONE : SelectionMode.NONE)));
    }

    /**
     * Asks each option in list order and returns the first non-null result. It returns null when
     * options is empty or when no option matches.
     */
    public TextResult find(Context context, String key)
    {
        TextResult value = null;
        for (int j = 0; j < options.size(); ++j)
        {
            TextResult array = options.get(j).find(context, key);
            if (array != null)
            {
                value = array;
                break;
            }
        }
        return value;
    }
}
