/*
 * How many options can be chosen; Answers.parseSelectionMode falls back to NONE.
 */
package com.brinetec.app.model;

public enum SelectionMode
{
    SINGLE,
    MULTI,
    NONE;
}
