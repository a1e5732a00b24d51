/*
 * Holds one table cell's text string, null until assigned.
 */
package com.brinetec.app.model;

public class TableEntryCell
{
    public String text;
}
