/*
 * Holds an article's text and metadata. A new article starts with an empty body and version 1.
 */
package com.brinetec.app.model;

import java.util.Date;

public class Article
{
    public String title;
    public String summary;
    public String author;
    public Date date;
    public int version;
    public String body;

    public Article()
    {
        body = "";
        version = 1;
    }
}
