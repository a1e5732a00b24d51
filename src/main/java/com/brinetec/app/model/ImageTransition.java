/*
 * Transitions an ImageComponent can use; NONE is its default.
 */
package com.brinetec.app.model;

public enum ImageTransition {
	NONE,
	FADING
}
