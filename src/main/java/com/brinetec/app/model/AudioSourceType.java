/*
 * Selects whether an AudioComponent's url is read as a URL or a file.
 */
package com.brinetec.app.model;

public enum AudioSourceType {
    AUDIO_SOURCE_URL,
    AUDIO_SOURCE_FILE
}
