/*
 * Alignments a RichTextComponent can use; LEFT is its default.
 */
package com.brinetec.app.model;

public enum TextAlignment {
	LEFT,
	CENTER,
	RIGHT
}
