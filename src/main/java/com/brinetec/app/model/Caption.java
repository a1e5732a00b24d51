/*
 * A Step carrying a text field; it keeps Step's find, which returns null.
 */
package com.brinetec.app.model;

public class Caption extends Step
{
    public String text;
}
