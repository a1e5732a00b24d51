package com.brinetec.app.model;

public class AdvancedSettings
{
    public DetailSettings detail;

    public AdvancedSettings()
    {
        detail = new DetailSettings();
    }
}
