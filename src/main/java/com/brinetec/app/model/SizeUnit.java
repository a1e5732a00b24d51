/*
 * Size units for components; Component defaults to SIZE_UNIT_PERCENT.
 */
package com.brinetec.app.model;

public enum SizeUnit {
	SIZE_UNIT_PERCENT,
	SIZE_UNIT_DP
}
