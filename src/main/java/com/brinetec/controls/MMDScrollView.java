/*
 * A ScrollView that paints a color fill and a stroke border, optionally rounded, pinned to the
 * visible area rather than to the scrolled content, and can force its size from an attached
 * control model. Touch handling registers the view with TouchDispatcher on touch-down and holds
 * back small vertical moves. onTouchEvent and onScrollChanged share touchStartY and scrolled so
 * that a move reports whether it actually scrolled.
 */
package com.brinetec.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.PaintFactory;
import com.brinetec.app.model.SizeUnit;
import com.brinetec.app.model.StyleHelper;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.app.model.TouchTarget;

public class MMDScrollView extends ScrollView implements TouchTarget {
	
	
	protected AbstractControl control = null;
	
	protected Paint backgroundPaint = null;
	protected Paint borderPaint = null;
	protected int cornerRadius = 0;
	
	/**
	 * touchStartY is the y of the last touch-down and is set in onTouchEvent; scrolled is set by
	 * onScrollChanged and reset on each touch-down.
	 */
	protected float touchStartY;
	protected boolean scrolled;
	

	public MMDScrollView (Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MMDScrollView (Context context) {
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
			return;
		}
		
		
		int newWinMeasureSpec = widthMeasureSpec;
		int newHinMeasureSpec = heightMeasureSpec;
		int newWidth, newHeight;
		
		// minSize gives the width and spacing the height, as a percent of the screen or as dp,
		// each capped by resolveSize and then forced EXACTLY. For example, 40 dp at 2.5 px per dp
		// becomes 100 px before the parent's limit is applied.
		if ( control.model.minSize != 0 ) {
			if ( control.model.sizeUnit == SizeUnit.SIZE_UNIT_PERCENT) {
				// The cast requires the view to be created with an Activity context.
				newWidth = AppUtils.getScreenWidth((Activity)getContext()) * control.model.minSize / 100;
				
				newWidth = resolveSize(newWidth, widthMeasureSpec);
				
			} else {
				newWidth = resolveSize(AppUtils.dpToPx(getContext(), control.model.minSize), widthMeasureSpec);
			}
			
			newWinMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
		}
		
		if ( control.model.spacing != 0 ) {
			if ( control.model.sizeUnit == SizeUnit.SIZE_UNIT_PERCENT) {
				newHeight = AppUtils.getScreenHeight((Activity)getContext())*control.model.spacing/100;
				
				newHeight = resolveSize(newHeight, heightMeasureSpec);
			} else {
				newHeight = resolveSize(AppUtils.dpToPx(getContext(), control.model.spacing), heightMeasureSpec);
			}
			
			newHinMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
		}
		
		super.onMeasure(newWinMeasureSpec, newHinMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// One dp in pixels; borders are inset by half of it.
		int wborder = AppUtils.dpToPx(getContext(), 1.0f);
		Rect r;
		RectF rF;
		
		// The canvas is shifted by the scroll offset when onDraw runs, so adding getScrollX and
		// getScrollY keeps the fill and border on the visible viewport. Scrolled down 300 px, the
		// fill spans y from 300 to 300 plus the height.
		if ( backgroundPaint != null ) {
			if ( cornerRadius > 0 ) {
				rF = new RectF(getScrollX(), getScrollY(), getScrollX()+getWidth()-1, getScrollY()+getHeight()-1);
				canvas.drawRoundRect(rF, cornerRadius, cornerRadius, backgroundPaint);
			} else {
				r = new Rect(getScrollX(), getScrollY(), getScrollX()+getWidth(), getScrollY()+getHeight());
				canvas.drawRect(r, backgroundPaint);
			}
		}
		
		if ( borderPaint != null ) {
			if ( cornerRadius > 0 ) {
				rF = new RectF(getScrollX()+wborder/2, getScrollY()+wborder/2, getScrollX()+getWidth()-wborder/2,getScrollY()+getHeight()-wborder/2);
				// The radius is reduced by the border width to match the inset rectangle.
				canvas.drawRoundRect(rF, cornerRadius-wborder, cornerRadius-wborder, borderPaint);
			} else {
				r = new Rect(getScrollX()+wborder/2, getScrollY()+wborder/2, getScrollX()+getWidth()-wborder/2,getScrollY()+getHeight()-wborder/2);
				canvas.drawRect(r, borderPaint);
			}
		}
		
		super.onDraw(canvas);
	}
	
	
	public void setBackgroundColor(String backgroundColor, int alpha) {
		if ( alpha != 0 ) {
			backgroundPaint = PaintFactory.createPaint(backgroundColor, alpha);
		
			//WillNotDraw flag false
			setWillNotDraw(false);
		}
	}
	
	/**
	 * Takes dp and stores pixels. Nothing needs reloading, because only onDraw reads the radius.
	 */
	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = AppUtils.dpToPx(getContext(), cornerRadius);
	}
	
	public void setBorder(String borderColor, int width) {
		if ( width != 0 ) {
			this.borderPaint = PaintFactory.createStrokePaint(getContext(), borderColor, width); 
			
			//WillNotDraw flag false
			setWillNotDraw(false);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true only for a forwarded move that changed the scroll offset; every other event
		// returns false after being forwarded.
		boolean result=false;
		if ( event.getAction()==MotionEvent.ACTION_DOWN ) {
			TouchDispatcher.registerTarget(this);
			touchStartY=event.getY();
			scrolled=false;
		}
		// Move events only reach the scroll view once the finger has travelled past a threshold
		if ( event.getAction()==MotionEvent.ACTION_MOVE ) {
			// The threshold is 30 raw pixels of vertical travel from touch-down, not dp. A 20 px
			// drag is dropped entirely, while a 40 px drag is passed to ScrollView.
			if ( Math.abs(event.getY()-touchStartY)>30 ) {
				super.onTouchEvent(event);
				// If ScrollView's handling changed the offset, onScrollChanged ran during that
				// call and set scrolled.
				result=scrolled;
			}
		} else {
			super.onTouchEvent(event);
		}
		return result;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Only a vertical change counts; a purely horizontal change clears the flag.
		if(t == oldt){
	       scrolled = false;
	    } else {
	       scrolled = true;
	    }
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public void cancelPress() {
		
	}
	/**
	 * This view never asks for a pressed look, and setWantsToShowSomething ignores its argument.
	 */
	@Override
	public boolean getWantsToShowPressed() {
		return false;
	}
	@Override
	public void setWantsToShowSomething(boolean wantsToShowPressed) {
		
	}
}
