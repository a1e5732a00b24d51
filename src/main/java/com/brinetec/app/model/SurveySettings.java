package com.brinetec.app.model;

public class SurveySettings
{
    public GeneralSettings general;
    public DisplaySettings display;
    public AdvancedSettings advanced;

    public SurveySettings()
    {
        general = new GeneralSettings();
        display = new DisplaySettings();
        advanced = new AdvancedSettings();
    }
}
