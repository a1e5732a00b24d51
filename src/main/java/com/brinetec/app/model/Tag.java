/*
 * A Step adding a tag2 string; find is inherited and returns null.
 */
package com.brinetec.app.model;

public class Tag extends Step
{
    public String tag2;
}
