/*
 * Inflates a text view for a RichTextComponent and fills it from the model. The text is passed
 * through the data source's template resolver when a source is found. It is then styled with size,
 * color, typeface, alignment and padding. A non-empty tag attaches TextClickListener. getValue
 * returns the displayed text only when the model's cssClass is non-empty, and null otherwise.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brinetec.app.R;
import com.brinetec.controls.MMDTextView;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.DataSourceManager;
import com.brinetec.app.model.DataSourceBaseObject;
import com.brinetec.app.model.RichTextComponent;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.TouchTarget;
import com.brinetec.app.model.TextAlignment;
import com.brinetec.app.model.AppUtils;

public class TextControl extends AbstractControl {

	public TextControl(final Context context, final Component model) {
		
		super(context, model);
	}
	
	@Override
	public void createView(final ViewGroup layoutView, final Bundle outState) { 
	
		view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.cttext, layoutView, false);
		
		final RichTextComponent textModel = (RichTextComponent) model;
		
		final MMDTextView text = (MMDTextView) view;
		text.setControl(this);
		text.setCustomizable(false);
		text.setBackgroundColor(model.borderColor, model.borderWidth);
		text.setBorder(model.textColor, model.paddingLeft);
		
		// A maxLines of 0 sets no limit and leaves the inflated layout's setting in place.
		if(textModel.maxLines != 0) { 
			text.setMaxLines(textModel.maxLines);
		}
		
		final DataSourceBaseObject dataSource = DataSourceManager.resolveDataSource(this);
		
		final String val = (dataSource != null) ? dataSource.resolveTemplate(context, textModel.text) : textModel.text;
		
		if(textModel.underline) {

			// The text is HTML-escaped first, so characters such as < or & show literally.
			// Newlines then become <br/>, since HTML would collapse them. For example, "a<b" with
			// a newline and "c" becomes <u>a&lt;b<br/>c</u>.
			text.setText(Html.fromHtml("<u>" + TextUtils.htmlEncode(val).replaceAll("\n", "<br/>") + "</u>"));
		} 
		else {
		
			text.setText(val);
		}
		
		text.setTextSize(textModel.fontSize); 
		// Color.parseColor throws IllegalArgumentException if the model's color string cannot be
		// parsed.
		text.setTextColor(Color.parseColor(textModel.color));
		
		Typeface sans = Typeface.DEFAULT;
		
		if(!textModel.font.equals("")) {
			
			// A custom font is loaded from the app directory path plus the model's font name. If
			// loading throws, a warning is logged and the inflated typeface stays, and bold and
			// italic are not applied in this branch.
			final String fontPath = AppUtils.getAppDirPath(context.getString(R.string.app_key))
			+ textModel.font;
			
			try {
				
				text.setTypeface(Typeface.createFromFile(fontPath));
			}
			catch(RuntimeException e) {
				
				Log.w("BrineTec", "Typeface.createFromFile() exception for path " + fontPath); 
			}
		}
		else { 
			
			if(textModel.bold && textModel.italic) {
				text.setTypeface(sans, Typeface.BOLD_ITALIC);
			}
			else if(textModel.bold) {
				text.setTypeface(sans, Typeface.BOLD);
			}
			else if(textModel.italic) {
				text.setTypeface(sans, Typeface.ITALIC);
			}
			else{
				text.setTypeface(sans);
			}
			
		}
		
		// Any alignment other than LEFT or CENTER is right-aligned, and left and right text is
		// also centered vertically.
		if(textModel.alignment == TextAlignment.LEFT) {
			
			text.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		}
		else if(textModel.alignment == TextAlignment.CENTER) {
			
			text.setGravity(Gravity.CENTER);
		}
		else { 
			
			text.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		}
		
		if(!model.tag.equals("")) { 
			
			view.setOnClickListener(new TextClickListener(this));
			
			((TouchTarget) view).setWantsToShowSomething(true);
		}
		
		ScreenLayoutUtils.setPaddingDp(view, model.outerInsets.left, model.outerInsets.top,
				model.outerInsets.right, model.outerInsets.bottom);
	}

	@Override
	public Object getValue() {

		return model.cssClass.equals("") ? null : ((MMDTextView) view).getText();
	}
}
