package com.brinetec.app.model;

/**
 * FileSelectionState stores the form data and the owner of the file selection in progress
 */
public class FileSelectionState {
	/**
	 * The ActionUrl params 1 to 3 name the form, the field and the target field.
	 */
	public ActionUrl formData;
	public ControlProvider formState;
}
