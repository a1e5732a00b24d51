/*
 * Gallery widget whose size comes from its control's model, with minSize as width and spacing as
 * height, in screen percent or dp. Down events register it with TouchDispatcher and every event
 * still reaches Gallery, but false is always returned.
 */
package com.brinetec.controls;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.SizeUnit;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.app.model.TouchTarget;

public class MMDWebViewGallery extends Gallery implements TouchTarget {

	protected AbstractControl control = null;

	public MMDWebViewGallery(Context context) {
		super(context);
	}

	public MMDWebViewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setControl(AbstractControl control) {
		this.control = control;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (control == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		int newWidth;
		int newHeight;
		if (control.model.sizeUnit == SizeUnit.SIZE_UNIT_PERCENT) {
			int maxWidth = AppUtils.getScreenWidth((Activity) getContext());
			int percWidth = control.model.minSize;
			int percHeight = control.model.spacing;
			// Multiplying before dividing keeps integer precision; e.g. 80 percent of 720 px gives
			// 576 px.
			newWidth = (percWidth * maxWidth / 100);

			// in % - Height
			int maxHeight = AppUtils.getScreenHeight((Activity) getContext());
			newHeight = (percHeight * maxHeight / 100);
		} else {
			newWidth = AppUtils.dpToPx(getContext(), control.model.minSize);
			newHeight = AppUtils.dpToPx(getContext(), control.model.spacing);
		}

		// Each size is capped or replaced by the parent's spec and then fixed as exact.
		newWidth = resolveSize(newWidth, widthMeasureSpec);
		newHeight = resolveSize(newHeight, heightMeasureSpec);

		widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The body is empty and super is not called, so child focus requests reach neither Gallery nor
	 * its parents.
	 */
	@Override
	public void requestChildFocus(android.view.View child, android.view.View focused) {
		// do nothing
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			TouchDispatcher.registerTarget(this);
		}

		super.onTouchEvent(event);
		return false;
	}

	/**
	 * A fling is reported as handled but never starts Gallery's fling scroll.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// do nothing
		return true;
	}

	/**
	 * Gallery's own down handling is skipped because super is not called.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void setWantsToShowSomething(boolean set) {
		// do nothing
	}

	@Override
	public boolean getWantsToShowPressed() {
		// never use pressing for webviews
		return false;
	}

	@Override
	public void cancelPress() {
		// do nothing
	}
}
