/*
 * Contract for views registered with TouchDispatcher, which casts each target to View.
 */
package com.brinetec.app.model;

public interface TouchTarget {
	
	public boolean getWantsToShowPressed();
	public void cancelPress();
	public void setWantsToShowSomething(boolean pressing);

}
