package com.brinetec.app.model;

public class LabelSet
{
    public String code = "";
    public String label = "";
    public String text = "";
    public String detail = "";
}
