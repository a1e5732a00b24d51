/*
 * A Step subclass holding plain string settings, with no behaviour of its own.
 */
package com.brinetec.app.model;

public class InputTextState extends Step
{
    public String storage;
    public String title;
    public String icon;
    public String text;

    public String onSelect;
    public String input;
}
