/*
 * Holds a single name string, null until assigned.
 */
package com.brinetec.app.model;

public class Named
{
    public String name;
}
