package com.brinetec.app.model;

import java.util.ArrayList;

public class ItemList2
{
    public ArrayList<Item2> items;
}
