/*
 * Scale modes an ImageComponent can use; FIT_INSIDE is its default.
 */
package com.brinetec.app.model;

public enum ImageScaleMode {
	FIT_INSIDE,
	FILL,
	MATCH_INSIDE
}
