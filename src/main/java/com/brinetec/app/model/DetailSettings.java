/*
 * An on/off flag with a string value, starting disabled and empty.
 */
package com.brinetec.app.model;

public class DetailSettings
{
    public boolean enabled;
    public String value;

    public DetailSettings()
    {
        enabled = false;
        value = "";
    }
}
