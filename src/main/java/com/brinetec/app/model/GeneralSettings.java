/*
 * An on/off flag with a string value, starting disabled and empty.
 */
package com.brinetec.app.model;

public class GeneralSettings
{
    public boolean enabled;
    public String value;

    public GeneralSettings()
    {
        enabled = false;
        value = "";
    }
}
