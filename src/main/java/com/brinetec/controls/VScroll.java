/*
 * Scroll view that ignores touch input and, after every layout, scrolls so that its first child
 * sits centred vertically.
 */
package com.brinetec.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VScroll extends ScrollView {

	public VScroll(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
	}

	public VScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VScroll(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// do not manage events
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Scrolling runs after super lays out the child, so both heights are current; e.g. a 1200
		// px child in an 800 px view scrolls to 200.
		super.onLayout(changed, l, t, r, b);

		// keep the child vertically centered
		scrollTo(0, ((getChildAt(0).getHeight()) / 2) - ((getHeight()) / 2));
	}
}
