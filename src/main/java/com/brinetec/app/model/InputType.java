/*
 * Kinds of input an InputComponent accepts; TEXT is the default.
 */
package com.brinetec.app.model;

public enum InputType {
	TEXT,
	NUMBER,
	PHONE_NUMBER,
	EMAIL_ADDRESS
}
