package com.brinetec.app.model;

/**
 * This enumeration identifies different tracker types. 
 */
public enum TrackerType { 
	/// Regular application tracker.
	APP_TRACKER,
	/// Purchase/e-commerce tracker.
	ECOMMERCE_TRACKER			
}
