package com.brinetec.app.model;

/**
 * A screen showing an RSS or Atom feed ("rssstream" state)
 */
public class RssStreamState extends Step
{
    public String url = "";
    public String headerImage = "";
    public String leftImage = "";
    public String rightImage = "";
    public String leftClick = "";
    public String rightClick = "";
}
