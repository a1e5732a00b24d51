package com.brinetec.controls.settings;

/**
 * Tells how ControlBinding.value is to be treated.
 */
public enum ImageType { 
	// registered image is a drawable
	PICTURE,
	// registered image is a bitmap
	BITMAP
}
