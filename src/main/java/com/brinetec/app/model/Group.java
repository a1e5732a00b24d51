/*
 * A Step holding title, subtitle, caption and footer strings plus a list of table rows.
 */
package com.brinetec.app.model;

import java.util.ArrayList;

public class Group extends Step
{
    public String title;
    public String subtitle;
    public String caption;
    public String footer;
    public ArrayList<TableEntryRow> rows;
}
