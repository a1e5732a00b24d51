/*
 * A subclass of ComponentHolder that adds no fields or behaviour of its own.
 */
package com.brinetec.app.model;

public class PlainBlock extends ComponentHolder
{
}
