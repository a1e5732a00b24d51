/*
 * A Step holding a url and a label; find is the inherited one, which returns null.
 */
package com.brinetec.app.model;

public class LinkStep extends Step
{
    public String url;
    public String label;
}
