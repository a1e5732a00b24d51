/*
 * Holds one table row as a public list of its cells, with no rules on null or empty.
 */
package com.brinetec.app.model;

import java.util.ArrayList;

public class TableEntryRow
{
    public ArrayList<TableEntryCell> items;
}
