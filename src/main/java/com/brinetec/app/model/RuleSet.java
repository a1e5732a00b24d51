/*
 * A Step holding a list of Contact records that find searches field by field. It returns the first
 * hit, with a label naming the contact. Contacts are checked in list order, so sortRules, which
 * orders them by last name and then first name, changes which contact wins when several match. If
 * no contact matches and condition is empty, fallbackKey is searched as a last resort.
 */
package com.brinetec.app.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

public class RuleSet extends Step
{
    public String condition = "";
    public String fallbackKey;
    public String group = "";
    public String prefix = "";
    public String suffix = "";
    public String separator = "";
    public ArrayList<Contact> rules;

    /**
     * Sorts the list in place. rules must be non-null here, or Collections.sort throws
     * NullPointerException.
     */
    public void sortRules()
    {
        Collections.sort(rules, new RuleComparator(this));
    }

    @Override public TextResult find(Context context, String target)
    {
        /* Each entry's fields are searched in turn; the first match is returned
         * with the entry's label attached.
         * */
        for (int j = 0; (rules != null) && (j < rules.size()); ++j)
        {
            Contact rule = rules.get(j);
            // Fields are tried in a fixed order: first name, last name, company, main phone,
            // secondary phone, email, position, notes. The first field that matches ends the whole
            // search, so later fields and later contacts are never checked. A null rules list
            // skips straight to the fallback.
            TextResult value = Project.findSnippet(context, rule.firstName, target);
            if (value != null)
            {
                return applyLabel(rule, value);
            }
            else
            {
                TextResult key = Project.findSnippet(context, rule.lastName, target);
                if (key != null)
                {
                    return applyLabel(rule, key);
                }
                else
                {
                    TextResult label = Project.findSnippet(context, rule.company, target);
                    if (label != null)
                    {
                        return applyLabel(rule, label);
                    }
                    else
                    {
                        TextResult text = Project.findSnippet(context, rule.mainPhone, target);
                        if (text != null)
                        {
                            return applyLabel(rule, text);
                        }
                        else
                        {
                            TextResult detail = Project.findSnippet(context, rule.secondaryPhone, target);
                            if (detail != null)
                            {
                                return applyLabel(rule, detail);
                            }
                            else
                            {
                                TextResult subtitle = Project.findSnippet(context, rule.email, target);
                                if (subtitle != null)
                                {
                                    return applyLabel(rule, subtitle);
                                }
                                else
                                {
                                    TextResult image = Project.findSnippet(context, rule.position, target);
                                    if (image != null)
                                    {
                                        return applyLabel(rule, image);
                                    }
                                    else
                                    {
                                        TextResult title = Project.findSnippet(context, rule.notes, target);
                                        if (title != null)
                                        {
                                            return applyLabel(rule, title);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The fallback runs only when condition is null or empty. A non-empty condition makes the
        // method return null after the loop, and a fallback hit gets no label.
        if ((condition == null) || (condition.equals("")))
        {
            TextResult result = Project.findSnippet(context, fallbackKey, target);
            if (result != null)
            {
                return result;
            }
        }
        return null;
    }

    /**
     * Writes the label into the TextResult it is given and returns that same object. For first
     * name "Anna", last name "Berg" and company "North Ltd", the label is "Anna BERG, North Ltd".
     * With a null or empty company it is just "Anna BERG".
     */
    private TextResult applyLabel(Contact rule, TextResult value)
    {
        // toUpperCase uses the default locale. A null last name throws NullPointerException, while
        // a null first name appears as the text "null".
        value.label = rule.firstName + " " + rule.lastName.toUpperCase();
        if ((rule.company != null) && !rule.company.equals(""))
        {
            value.label += ", " + rule.company;
        }
        return value;
    }
}
