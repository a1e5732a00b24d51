/*
 * RemoteInfoParser positions: inside the remoteinfo root, or not.
 */
package com.brinetec.keycc8b1917.model;

public enum RemoteInfoState {
    IN_REMOTE_INFO,
    UNDEFINED_STATE
}
