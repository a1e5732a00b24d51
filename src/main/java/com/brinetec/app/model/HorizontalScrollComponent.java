package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.HorizontalScrollControl;

/**
 * A group shown through a HorizontalScrollControl; headerText stays null unless a header is set.
 */
public class HorizontalScrollComponent extends GroupComponent {
    /**
     * Header text of this component, null if not set.
     */
    public String headerText = null;
    
	@Override
	public AbstractControl createView(Context context) {
		return new HorizontalScrollControl(context, this);
	}
}
