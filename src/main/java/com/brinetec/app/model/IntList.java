/*
 * Wraps a list of integer indices, which starts empty, and parses such lists from
 * semicolon-separated text.
 */
package com.brinetec.app.model;

import java.util.ArrayList;

public class IntList
{
    public ArrayList<Integer> indices;

    public IntList()
    {
        indices = new ArrayList<Integer>();
    }

    /* Parses a semicolon-separated list of integers; entries that are not numbers
     * are skipped.
     * */
    public static ArrayList<Integer> parseIndices(final String expression)
    {
        ArrayList<Integer> indices = new ArrayList<Integer>();
        // A null expression yields an empty list rather than null.
        if (expression != null)
        {
            String[] tokens = expression.split(";");
            if (tokens != null)
            {
                for (int j = 0; j < tokens.length; ++j)
                {
                    int n = -1;
                    try
                    {
                        // Tokens are not trimmed. For example, "1; 2;x" gives [1], because " 2"
                        // and "x" both fail to parse. Numbers outside the int range are skipped
                        // the same way.
                        n = Integer.parseInt(tokens[j]);
                        indices.add(n);
                    }
                    catch (NumberFormatException ignored)
                    {
                    }
                }
            }
        }
        return indices;
    }
}
