/*
 * The answer layouts that Answers.parseLayout can produce, with TEXTONLY1 used as its default.
 */
package com.brinetec.app.model;

public enum LayoutType
{
    TEXTONLY1,
    IMGONLY1,
    IMGTEXT1,
    IMGTEXT2,
    LINEINPUT1,
    TEXTLINEINPUT1,
    BLOCKINPUT1;
}
