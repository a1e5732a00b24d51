/*
 * Styled text model: content, font, size, color, alignment, underline, bold, italic and a line
 * limit, rendered by a TextControl. search matches against the plain text that Project.extractText
 * derives from the content.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.TextControl;

public class RichTextComponent extends Component {
	public String text = "";
	public int fontSize = 12;
	public String color = "#000000";
	public String font = "";
	public TextAlignment alignment = TextAlignment.LEFT;
	public boolean underline = false;
	public boolean bold = false;
	public boolean italic = false;
        public int maxLines = 0;

	@Override
	public AbstractControl createView(Context context) {
		return new TextControl(context, this);
	}

	@Override
    public TextResult search(Context context, String text) {
    	TextResult result;
    	String testtext = Project.extractText(context, this.text);
    	// Only the extracted content is lowercased, so the search term matches only when the
    	// caller passes it in lowercase; for example, "Hello" never matches, while "hello" does.
    	if (this.text!=null && testtext.toLowerCase().contains(text)) {
    		result = new TextResult();
    		// The snippet is built from the extracted text, not from the raw content.
    		Project.fillSnippet(result, testtext, text);
    		return result;
    	}
    	
    	return null;
    }
}
