package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.DropdownControl;

import java.util.ArrayList;

/**
 * Dropdown model. options holds the shown labels, and values holds each option's value at the same
 * index.
 */
public class TextListComponent extends Component {
	// child text view font size
    public int fontSize = 12;
    //child text view text color
    public String color = "#000000";
    //child text view bold
    public boolean bold = false;
    //child text view italic
    public boolean italic = false;
    /**
     * The options of the list.
     */
    public ArrayList<String> options = new ArrayList<String>();

	// the values of the options, by index
	
    public ArrayList<String> values = new ArrayList<String>();

	@Override
	public AbstractControl createView(Context context) {
		return new DropdownControl(context, this);
	}

	@Override
    public TextResult search(Context context, String text) {
    	TextResult result;
    	// Only the option labels are searched, not the values. The first matching option wins.
    	for(int i=0; i < options.size(); i++) {
    		result = Project.findSnippet(context, options.get(i), text);
    		if(result != null) 
    			return result;
    	}
    	return null;
    }
}
