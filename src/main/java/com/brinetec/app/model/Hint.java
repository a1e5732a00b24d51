/*
 * A Step with a text field; it keeps the inherited find, which returns null.
 */
package com.brinetec.app.model;

public class Hint extends Step
{
    public String text;
}
