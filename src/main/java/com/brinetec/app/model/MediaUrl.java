/*
 * Holds a single url string, null until assigned.
 */
package com.brinetec.app.model;

public class MediaUrl
{
    public String url;
}
