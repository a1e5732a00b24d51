/*
 * Four string fields, all null until set; FallbackStep searches the alias and key of each entry.
 */
package com.brinetec.app.model;

public class Entry
{
    public String alias;
    public String key;
    public String fallbackKey;
    public String note;
}
