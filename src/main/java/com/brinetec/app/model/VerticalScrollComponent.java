/*
 * Group with an optional title, null when not set, rendered by VerticalScrollControl; search
 * checks the children in order through GroupComponent.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.VerticalScrollControl;

public class VerticalScrollComponent extends GroupComponent {
    /**
     * Title of this component, null if not set.
     */
    public String title = null;
       
	@Override
	public AbstractControl createView(Context context) {
		return new VerticalScrollControl(context, this);
	}
}
