/*
 * Button that can be given an exact width and height from its control model's minSize and spacing.
 * It paints an optional background and border, and draws a shine over itself while pressed. The
 * pressed state comes from TouchDispatcher: a touch down registers this button, and onDraw asks
 * the dispatcher whether it is pressed.
 */
package com.brinetec.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.PaintFactory;
import com.brinetec.app.model.SizeUnit;
import com.brinetec.app.model.StyleHelper;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.app.model.TouchTarget;

public class MMDButton extends Button implements TouchTarget {
	protected AbstractControl control = null;

	protected Paint backgroundPaint = null, borderPaint = null;

	protected Paint highlightPaint = null;

	protected boolean wantsToShowPressed = false;

	public MMDButton(Context context) {
		super(context);
	}

	public MMDButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setControl(AbstractControl c) {
		this.control = c;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Sizes are zero before the first layout. The shine paint depends on the size, so it is
		// rebuilt on each real size change.
		if (w != 0 && h != 0) {
			StyleHelper.applyStyle(this);
			highlightPaint = StyleHelper.mirroredShinePaint(w, h);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (control != null) {
			if (control.model.minSize != 0) {
				int pixels;
				// Percent sizes are taken from the screen width for minSize and from the screen
				// height for spacing. For example, minSize 50 on a 1080 px wide screen gives 540
				// px. resolveSize keeps the value within the parent's limit, and EXACTLY then
				// forces it. The context must be an Activity.
				if (control.model.sizeUnit == SizeUnit.SIZE_UNIT_PERCENT) {
					pixels = AppUtils.getScreenWidth((Activity) getContext()) * control.model.minSize / 100;
				} else {
					pixels = AppUtils.dpToPx(getContext(), control.model.minSize);
				}
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(pixels, widthMeasureSpec), MeasureSpec.EXACTLY);
			}
			if (control.model.spacing != 0) {
				int pixels;
				if (control.model.sizeUnit == SizeUnit.SIZE_UNIT_PERCENT) {
					pixels = AppUtils.getScreenHeight((Activity) getContext()) * control.model.spacing / 100;
				} else {
					pixels = AppUtils.dpToPx(getContext(), control.model.spacing);
				}
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(pixels, heightMeasureSpec), MeasureSpec.EXACTLY);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int strokeWidth = AppUtils.dpToPx(getContext(), 1f);

		if (backgroundPaint != null) {
			canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), backgroundPaint);
		}
		if (borderPaint != null) {
			// The rectangle is inset by half of 1 dp so that a thin stroke stays inside the view
			// edges.
			canvas.drawRect(new Rect(strokeWidth / 2, strokeWidth / 2,
					getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2), borderPaint);
		}

		// The text is drawn after the background and border and before the shine, so the shine
		// covers it.
		super.onDraw(canvas);

		// shine over the button while pressed
		if (TouchDispatcher.isPressed(this) && highlightPaint != null) {
			canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), highlightPaint);
		}
	}

	public void setBackgroundColor(String color, int alpha) {
		// An alpha of 0 leaves any earlier paint in place. setWillNotDraw(false) makes sure onDraw
		// runs.
		if (alpha == 0) return;
		backgroundPaint = PaintFactory.createPaint(color, alpha);
		setWillNotDraw(false);
	}

	public void setBorder(String color, int width) {
		if (width == 0) return;
		borderPaint = PaintFactory.createStrokePaint(getContext(), color, width);
		setWillNotDraw(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			TouchDispatcher.registerTarget(this);
		super.onTouchEvent(event);
		// After the button's own handling, the event is reported as not consumed.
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
