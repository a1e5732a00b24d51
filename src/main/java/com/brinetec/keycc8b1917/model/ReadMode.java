/*
 * Two read modes, header and state, with no behaviour attached.
 */
package com.brinetec.keycc8b1917.model;

enum ReadMode 
{
	ReadModeHeader,
	ReadModeState
}
