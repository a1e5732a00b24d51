/*
 * MessagingParser positions: inside the root, inside a message, or neither.
 */
package com.brinetec.keycc8b1917.model;

public enum MessagingState {
    IN_MESSAGING,
    IN_MESSAGE,
    UNDEFINED_STATE
}
