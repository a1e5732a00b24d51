package com.brinetec.app.model;

public class Item2
{
    public String text;
}
