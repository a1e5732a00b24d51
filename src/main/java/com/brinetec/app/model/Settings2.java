package com.brinetec.app.model;

public class Settings2
{
    public GeneralSettings general;
    public DisplaySettings display;
    public AdvancedSettings advanced;

    public Settings2()
    {
        general = new GeneralSettings();
        display = new DisplaySettings();
        advanced = new AdvancedSettings();
    }
}
