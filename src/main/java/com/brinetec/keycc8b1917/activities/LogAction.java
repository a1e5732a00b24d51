/*
 * A two-value enum naming an action kind: VIEWED or CLICKED.
 */
package com.brinetec.keycc8b1917.activities;

enum LogAction {
	VIEWED, CLICKED
}
