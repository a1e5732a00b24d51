/*
 * RssParser positions: root, channel, channel image, item, or none yet.
 */
package com.brinetec.keycc8b1917.model;

public enum RssState {
    IN_RSS,
    IN_CHANNEL,
    IN_IMAGE,
    IN_ITEM,
    UNDEFINED_STATE
}
