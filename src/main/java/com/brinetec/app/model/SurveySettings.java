/*
 * Groups a screen's score, goodbye and data-sending settings. Each is created in the constructor
 * disabled, with an empty value.
 */
package com.brinetec.app.model;

public class SurveySettings
{
    public GeneralSettings score;
    public DisplaySettings goodbye;
    public AdvancedSettings sendCollectedData;

    public SurveySettings()
    {
        score = new GeneralSettings();
        goodbye = new DisplaySettings();
        sendCollectedData = new AdvancedSettings();
    }
}
