package com.brinetec.app.model;

public class ContentItem2 extends Step
{
    public String icon;
    public String name2;
    public String label;
    public String value;

    public String link;
    public String hint;
}
