/*
 * Describes an image's background, text and colours as strings, with scaling defaulting to
 * FIT_INSIDE.
 */
package com.brinetec.app.model;

public class Image
{
    public String background;
    public String text;
    public String backgroundColor;
    public String textColor;
    public ImageScaleMode scaleType;

    public Image()
    {
        scaleType = ImageScaleMode.FIT_INSIDE;
    }
}
