/*
 * A LinearLayout drawn as a single filled bar inside its padding. It is sized from an attached
 * control model and restyled through StyleHelper once it has a nonzero size.
 */
package com.brinetec.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.PaintFactory;
import com.brinetec.app.model.StyleHelper;

public class MMDSeparator extends LinearLayout {
	
	
	protected AbstractControl control = null;
	
	protected Paint backgroundPaint = null;
	

	
	public MMDSeparator (Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MMDSeparator (Context context) {
		super(context);
		
		
	}
	
	public void setControl(AbstractControl control) {
		this.control = control;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if ( w != 0 && h != 0 ) {
			StyleHelper.applyStyle(this);
		}
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		if ( control == null ) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// The width is the full screen width, capped by the parent spec. The height is the sum
			// of the model's paddingLeft and the current top and bottom padding, passed to dpToPx;
			// for example, paddingLeft 2 with no padding gives 2 dp. Both values are then forced
			// EXACTLY, and the Activity cast requires an Activity context.
			int newWidth = resolveSize(AppUtils.getScreenWidth((Activity)getContext())*100/100, widthMeasureSpec);
			int newHeight = resolveSize(AppUtils.dpToPx(getContext(), control.model.paddingLeft+getPaddingTop()+getPaddingBottom()), heightMeasureSpec);
			super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Fills only the area inside the padding. super.onDraw is not called, so nothing else from
		// LinearLayout is painted here.
		Rect r;
		if ( backgroundPaint!=null ) {
			r = new Rect(getPaddingLeft(), getPaddingTop(), getWidth()-getPaddingRight(), getHeight()-getPaddingBottom());
			canvas.drawRect(r, backgroundPaint);
		}
	}
	
	
	/**
	 * A zero alpha keeps any earlier paint; without a paint the separator draws nothing.
	 */
	public void setBackgroundColor(String backgroundColor, int alpha) {
		if ( alpha !=0 ) {
			backgroundPaint = PaintFactory.createPaint(backgroundColor, alpha);
		
			//WillNotDraw flag false
			setWillNotDraw(false);
		}
	}
}
