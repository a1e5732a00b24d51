/*
 * Inflates a text input for an InputComponent. When the model's cssClass is non-empty, the input
 * is pre-filled with the saved login found under it. The input's size, color, input type,
 * typeface, line mode and password masking are then set. A TextInputWatcher built with this
 * control is attached to the input. The current value lives in text: getValue and isValid read it,
 * and saveState and restoreState store it in a Bundle.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brinetec.app.R;
import com.brinetec.controls.MMDTextInputControl;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.InputComponent;
import com.brinetec.app.model.LoginHelper;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.AppUtils;

public class TextInputControl extends AbstractControl {
	
	protected String text = "";

	public TextInputControl(final Context context, final Component model) {

		super(context, model);
	}

	@Override
	public void createView(final ViewGroup layoutView, final Bundle outState) {

		view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.cttextinput, layoutView, false);
		
		final MMDTextInputControl input = (MMDTextInputControl) view;
		
		final InputComponent inputModel = (InputComponent) this.model; 
		
		input.setControl(inputModel);
		
		// determine text for this input
		if(!inputModel.cssClass.equals("")) {
			
			final String secret = LoginHelper.getSavedLogin(context, inputModel.cssClass);
			
			// A null saved login leaves text as it was, which is empty on first creation.
			if(secret != null) {
				text = secret;
			}
		}
		
		input.setText(text);
		input.setTextSize(inputModel.fontSize); 
		input.setTextColor(Color.parseColor(inputModel.color));
		
		// NUMBER, PHONE_NUMBER and EMAIL_ADDRESS get their matching input classes, and any other
		// type falls back to plain text.
		switch (inputModel.inputType) {
		case NUMBER:
			input.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
			
		case PHONE_NUMBER:
			input.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
			
		case EMAIL_ADDRESS:
			input.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
			
		default:
			input.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		}
		
		Typeface sans = Typeface.DEFAULT;
		
		if(!inputModel.font.equals("")) {
			
			final String fontPath = AppUtils.getAppDirPath(context.getString(R.string.app_key))
			+ inputModel.font;
			
			try {
				
				input.setTypeface(Typeface.createFromFile(fontPath));
			}
			catch(RuntimeException e) {
				
				Log.w("BrineTec", "Typeface.createFromFile() exception for path " + fontPath); 
			}
		}
		else {
			
			if(inputModel.bold && inputModel.italic) {
				input.setTypeface(sans, Typeface.BOLD_ITALIC);
			}
			else if(inputModel.bold) {
				input.setTypeface(sans, Typeface.BOLD);
			}
			else if(inputModel.italic) {
				input.setTypeface(sans, Typeface.ITALIC);
			}
			else {
				input.setTypeface(sans);
			}
		}

		// multi-line input
		if(inputModel.multiline) {

			// The multi-line flag is ORed into, or masked out of, whatever class the switch chose,
			// so this step must come after the switch. Single-line inputs are also limited to one
			// line.
			input.setInputType(input.getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		}
		else {
			input.setInputType(input.getInputType() & (~InputType.TYPE_TEXT_FLAG_MULTI_LINE));

			input.setLines(1);
		}

		// make input secret
		if(inputModel.password) {
			
			input.setTransformationMethod(new PasswordTransformationMethod());
		}
		
		// observe text changes
		input.addTextChangedListener(new TextInputWatcher(this));
		
		ScreenLayoutUtils.setPaddingDp(view, model.outerInsets.left, model.outerInsets.top,
				model.outerInsets.right, model.outerInsets.bottom);
	}

	@Override
	public Object getValue() {
		
		// Never returns null: a null text, which restoreState sets when the key is absent, becomes
		// the empty string.
		return text == null ? "" : text;
	}
			
	@Override 
	public boolean isValid() {
		
		// An input that is not required is always valid. A required one needs text that is neither
		// null nor empty, so whitespace alone passes.
		return !((InputComponent) model).required ? true : !(text == null || text.equals(""));
	}
	
	@Override
	public void saveState(Bundle outState) {
	
		// The key is the model weight plus "_text", so weight 3 gives "3_text", and restoreState
		// reads the same key.
		outState.putSerializable(model.weight + "_text", text);
	}

	@Override
	public void restoreState(Bundle savedInstanceState) {

		// createView must have run first, because the restored text is written into the existing
		// view.
		text = savedInstanceState.getString(model.weight + "_text");
 
		((MMDTextInputControl) view).setText(text);
	}
}
