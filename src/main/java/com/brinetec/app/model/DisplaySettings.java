/*
 * An on/off flag with a string value, starting disabled and empty.
 */
package com.brinetec.app.model;

public class DisplaySettings
{
    public boolean enabled;
    public String value;

    public DisplaySettings()
    {
        enabled = false;
        value = "";
    }
}
