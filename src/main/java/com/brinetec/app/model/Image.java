package com.brinetec.app.model;

public class Image
{
    public String source;
    public String title;
    public String caption;
    public String alt;
    public ImageScaleMode scaleType;

    public Image()
    {
        scaleType = ImageScaleMode.FIT_INSIDE;
    }
}
