/*
 * Text input model with initial text, hint, font styling and an input type, plus flags for
 * multiline, password, required, enabled and read-only entry. A TextInputControl renders it, and
 * it adds no search of its own.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.TextInputControl;

public class InputComponent extends Component {
    public String text = "";
    public int fontSize = 12;
    public String hint = "";
    public String color = "#000000";
    public boolean multiline = false;
    public String font = "";
    public boolean bold = false;
    public boolean italic = false;
    public boolean password = false;
    public boolean required = false;
    /**
     * Defaults to false here, unlike LabelComponent.enabled, which defaults to true.
     */
    public boolean enabled = false;
    public boolean readOnly = false;

    public InputType inputType = InputType.TEXT;
    
	@Override
	public AbstractControl createView(Context context) {
		return new TextInputControl(context, this);
	}
}
