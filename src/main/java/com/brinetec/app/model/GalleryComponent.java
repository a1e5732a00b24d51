/*
 * Group model for a gallery with an optional title, enabled and swipeable flags, and a tab count
 * that defaults to 3. search checks the children in order, and the view is a GalleryControl.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.GalleryControl;

public class GalleryComponent extends GroupComponent {
    /**
     * Title of this component, null if not set.
     */
    public String title = null;
    
    public boolean enabled = true;
    
    public boolean swipeable = false;
    
    public int tabCount = 3;
	@Override
	public AbstractControl createView(Context context) {
		return new GalleryControl(context, this);
	}
}
