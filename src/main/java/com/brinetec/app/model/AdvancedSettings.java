/*
 * Holds the setting for sending collected data to email, created disabled with an empty value.
 */
package com.brinetec.app.model;

public class AdvancedSettings
{
    public DetailSettings sendToEmail;

    public AdvancedSettings()
    {
        sendToEmail = new DetailSettings();
    }
}
