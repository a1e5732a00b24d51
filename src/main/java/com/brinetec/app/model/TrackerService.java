package com.brinetec.app.model;

/**
 * This enumerated class is used to hold all available tracker choices.
 */
public enum TrackerService {
	/// Google Analytics Service.
	GOOGLE_ANALYTICS;
}
