/*
 * One survey screen, with its title, header selector, list of questions and settings. The
 * constructor gives all of these defaults, so none is null.
 */
package com.brinetec.app.model;

import android.content.Context;

import java.util.ArrayList;

public class Screen
{
    public int index;
    public String title;
    public Selector header;
    public ArrayList<Question> questions;
    public SurveySettings settings;

	public Screen()
    {
        title = "";
        index = -1;
        header = new Selector();
        questions = new ArrayList<Question>();
        settings = new SurveySettings();
    }

    /**
     * Questions are searched in order before the header, so a match in any question hides a match
     * in the header. The header adds a result only when its Lookup is enabled.
     */
    public TextResult find(Context context, String key)
    {
        for (int j = 0; j < questions.size(); ++j)
        {
            TextResult token4 = questions.get(j).find(context, key);
            if (token4 != null)
            {
                return token4;
            }
        }
        TextResult tokens = header.find(context, key);
        if (tokens != null)
        {
            return tokens;
        }
        return null;
    }
}
