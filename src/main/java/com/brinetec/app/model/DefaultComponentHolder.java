/*
 * Adds nothing to ComponentHolder; the child search and footer check apply unchanged.
 */
package com.brinetec.app.model;

public class DefaultComponentHolder extends ComponentHolder {
	
}
