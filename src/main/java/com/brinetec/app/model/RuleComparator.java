/*
 * Orders Contact objects by last name and then by first name, for use by RuleSet.sortRules.
 */
package com.brinetec.app.model;

import java.util.Comparator;

class RuleComparator implements Comparator
{
    final RuleSet enclosed;

    RuleComparator(final RuleSet ruleSet) { enclosed = ruleSet; }

    @Override public int compare(Object o1, Object o2)
    {
        // Both arguments are cast to Contact, so a list holding any other type throws
        // ClassCastException.
        return compareRules((Contact) o1, (Contact) o2);
    }

    public int compareRules(Contact d1, Contact d2)
    {
        /* Orders by last name, then by first name.
        * */
        int countryCodeComparison = d1.lastName.compareTo(d2.lastName);
        if (countryCodeComparison == 0)
        {
            // compareTo compares UTF-16 code units, so "Zoe" sorts before "adam". A null last or
            // first name throws NullPointerException.
            return d1.firstName.compareTo(d2.firstName);
        }
        return countryCodeComparison;
    }
}
