/*
 * A ComponentHolder with a text string that starts out empty.
 */
package com.brinetec.app.model;

public class TextBlock extends ComponentHolder
{
    public String text = "";
}
