package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.WebControl;

public class HtmlComponent extends Component {
    public String html = "";
    public String urlPattern = "";
	@Override
	public AbstractControl createView(Context context) {
		return new WebControl(context, this);
	}

	@Override
    public TextResult search(Context context, String text) {
        TextResult result;
        
        // Only search HTML components that use HTML content in their html field,
        // not those that have a urlPattern.
        if((urlPattern != null) && !urlPattern.equals("")) {
            return null;
        }
        
        if(html == null) {
            return null;
        }
        
        // Search the text after stripping away the HTML tags.
        result = Project.findSnippet(context, html.replaceAll("<(.*?)>", ""), text);
        if(result != null) 
            return result;
        
        return null;
    }
}
