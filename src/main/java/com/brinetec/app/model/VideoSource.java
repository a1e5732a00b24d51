/*
 * Whether a video comes from a URL or from a file.
 */
package com.brinetec.app.model;

public enum VideoSource
{
    VIDEO_SOURCE_URL, VIDEO_SOURCE_FILE
}
