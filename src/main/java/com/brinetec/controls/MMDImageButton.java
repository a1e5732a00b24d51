/*
 * An image button that registers itself with TouchDispatcher when a press starts, applies
 * StyleHelper once it has a real size, and keeps a flag saying whether it wants to show the
 * pressed state.
 */
package com.brinetec.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.brinetec.app.model.StyleHelper;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.app.model.TouchTarget;

public class MMDImageButton extends ImageButton implements TouchTarget {

	protected boolean wantsToShowPressed = false;

	public MMDImageButton(Context context) {
		super(context);
	}

	public MMDImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Styling is skipped while either dimension is zero, so it waits for the first real
		// measurement.
		if (w != 0 && h != 0) {
			StyleHelper.applyStyle(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			TouchDispatcher.registerTarget(this);
		super.onTouchEvent(event);
		// The press is still handled by the base class, but the event is reported as not consumed.
		return false;
	}

	@Override
	public void cancelPress() {

	}

	@Override
	public boolean getWantsToShowPressed() {
		return wantsToShowPressed;
	}

	@Override
	public void setWantsToShowSomething(boolean b) {
		this.wantsToShowPressed = b;
	}
}
