/*
 * AtomParser positions: inside feed, inside entry, or neither yet.
 */
package com.brinetec.keycc8b1917.model;

public enum AtomState {
    IN_FEED,
    IN_ENTRY,
    UNDEFINED_STATE
}
