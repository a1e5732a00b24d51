/*
 * Label model with main, alternate, hint, placeholder and extra text, a condition string and an
 * enabled flag, rendered by HeaderControl. search matches only the main text, and only for enabled
 * labels whose condition is empty or null.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.HeaderControl;

public class LabelComponent extends Component {
	public String text = "";
	public String condition = "";
	public String altText = "";
	public String hintText = "";
	public String placeholderText = "";
	public String extraText = "";
        public boolean enabled = true;
	
	@Override
	public AbstractControl createView(Context context) {
		return new HeaderControl(context, this);
	}

	@Override
    public TextResult search(Context context, String text) {
    	TextResult result;

    	// Skip disabled labels and labels that depend on a condition.
    	if(!enabled || 
                        (condition != null && !condition.equals(""))) {
    		return null;
    	}
    	
    	// this.text is the label content; the parameter named text is the search term that shadows
    	// the field.
    	result = Project.findSnippet(context, this.text, text);
    	if(result != null) 
    		return result;
    	
        return null;
    }
}
