/*
 * Refers to another screen by a numeric id. search looks that screen up in the current project and
 * delegates to its find, and createView renders a SurveyControl.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.SurveyControl;

public class ReferenceComponent extends Component {
    /**
     * Starts at -1. When findSurvey returns null for this id, search returns null.
     */
    public int refId = -1;
    /**
     * The text to display.
     */
    public String text = "";
    /**
     * The color of the text.
     */
    public String color = "#000000";
    
	@Override
	public AbstractControl createView(Context context) {
		return new SurveyControl(context, this);
	}

	@Override
    public TextResult search(Context context, String text) {
    	Screen ref = AppUtils.initAppState(context).getProject().findSurvey(refId);
    	if(ref != null) {
    		return ref.find(context, text);
    	}
    	
    	return null;
    }
}
