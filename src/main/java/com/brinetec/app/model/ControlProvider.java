/*
 * Lets a Context expose an AbstractControl; ScreenLayoutUtils.asControlProvider casts contexts to
 * this type.
 */
package com.brinetec.app.model;

import com.brinetec.controls.settings.AbstractControl;

public interface ControlProvider {

	public AbstractControl getControl();

}
