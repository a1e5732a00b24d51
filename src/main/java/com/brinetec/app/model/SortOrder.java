/*
 * Two directions for ordering items: ascending or descending.
 */
package com.brinetec.app.model;

public enum SortOrder {
	SORT_ASCENDING,
	SORT_DESCENDING
}
