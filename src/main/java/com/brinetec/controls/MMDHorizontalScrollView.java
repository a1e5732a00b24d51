/*
 * A HorizontalScrollView that paints its own background fill and border, optionally rounded, and
 * forces its size from an attached control's model in the same way as the other controls here. It
 * also holds back small horizontal drags. On touch down it records the start point and registers
 * with TouchDispatcher. onScrollChanged records whether the last scroll changed the horizontal
 * offset, and onTouchEvent returns that flag for moves it passes on.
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
import android.widget.HorizontalScrollView;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.PaintFactory;
import com.brinetec.app.model.SizeUnit;
import com.brinetec.app.model.StyleHelper;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.app.model.TouchTarget;

public class MMDHorizontalScrollView extends HorizontalScrollView implements
		TouchTarget {
	protected AbstractControl control = null;

	protected Paint backgroundPaint = null;

	protected Paint borderPaint = null;

	protected int cornerRadius = 0;

	/**
	 * Start coordinates of the current gesture, set on ACTION_DOWN.
	 */
	protected float touchStartY;

	protected float touchStartX;

	public MMDHorizontalScrollView(Context context) {
		super(context);

	}

	/**
	 * True when the most recent scroll callback changed the horizontal offset; reset to false on
	 * each touch down.
	 */
	protected boolean scrolled;

	public MMDHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void setControl(AbstractControl c) {
		this.control = c;
	}

	/**
	 * Only the style is reapplied on resize; nothing here depends on the size.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w == 0 || h == 0)
			return;

		StyleHelper.applyStyle(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (control == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// minSize sets the exact width and spacing sets the exact height, either as percents
			// of the screen or as dp, each limited by resolveSize.
			if (control.model.minSize != 0) {

				int pixels = 0;
				if (control.model.sizeUnit == SizeUnit.SIZE_UNIT_PERCENT) {

					pixels = resolveSize(control.model.minSize
							* AppUtils.getScreenWidth((Activity) getContext())
							/ 100, widthMeasureSpec);

				} else {
					pixels = AppUtils.dpToPx(getContext(), control.model.minSize);
					pixels = resolveSize(pixels, widthMeasureSpec);
				}

				widthMeasureSpec = MeasureSpec.makeMeasureSpec(pixels,
						MeasureSpec.EXACTLY);

			}
			if (control.model.spacing != 0) {

				int pixels = 0;
				if (control.model.sizeUnit == SizeUnit.SIZE_UNIT_PERCENT) {

					pixels = resolveSize(control.model.spacing
							* AppUtils.getScreenHeight((Activity) getContext())
							/ 100, heightMeasureSpec);

				} else {
					pixels = AppUtils
							.dpToPx(getContext(), control.model.spacing);
					pixels = resolveSize(pixels, heightMeasureSpec);
				}

				heightMeasureSpec = MeasureSpec.makeMeasureSpec(pixels,
						MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	protected void onDraw(Canvas canvas) {
		int strokeWidth = AppUtils.dpToPx(getContext(), 1f);

		// Drawing follows the scroll offset so the decoration stays in place
		if (backgroundPaint != null) {
			if (cornerRadius > 0) {
				// For example, when scrolled 300 px on a 500 px wide view, the rounded fill spans
				// x from 300 to 799.
				RectF rect = new RectF(getScrollX(), getScrollY(), getScrollX()
						+ getWidth() - 1, getScrollY() + getHeight() - 1);
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius,
						backgroundPaint);
			} else {
				// The square fill uses the full width and height without the -1.
				Rect rect = new Rect(getScrollX(), getScrollY(), getScrollX()
						+ getWidth(), getScrollY() + getHeight());
				canvas.drawRect(rect, backgroundPaint);
			}
		}

		if (borderPaint != null) {
			if (cornerRadius > 0) {
				// The border is inset by half of the 1dp stroke from each visible edge, and the
				// corner radius is reduced by the stroke width.
				RectF rect = new RectF(getScrollX() + strokeWidth / 2,
						getScrollY() + strokeWidth / 2, getScrollX()
								+ getWidth() - strokeWidth / 2, getScrollY()
								+ getHeight() - strokeWidth / 2);
				canvas.drawRoundRect(rect, cornerRadius - strokeWidth,
						cornerRadius - strokeWidth, borderPaint);
			} else {
				Rect rect = new Rect(getScrollX() + strokeWidth / 2,
						getScrollY() + strokeWidth / 2, getScrollX()
								+ getWidth() - strokeWidth / 2, getScrollY()
								+ getHeight() - strokeWidth / 2);
				canvas.drawRect(rect, borderPaint);
			}
		}

		super.onDraw(canvas);

	}

	@Override
	public void cancelPress() {

	}

	@Override
	public boolean getWantsToShowPressed() {
		// Always false, and setWantsToShowSomething ignores its argument, so this view never asks
		// to show a pressed state.
		return false;
	}

	@Override
	public void setWantsToShowSomething(boolean b) {

	}

	public void setBackgroundColor(String color, int alpha) {
		if(alpha==0) return;
		backgroundPaint = PaintFactory.createPaint(color, alpha);
		setWillNotDraw(false);

	}

	public void setCornerRadius(int radius) {
		// There is no bitmap to rebuild here, so only the pixel radius is stored; it takes effect
		// on the next draw.
		cornerRadius = AppUtils.dpToPx(getContext(), radius);
	}

	public void setBorder(String color, int width) {
		if(width==0) return;
		borderPaint = PaintFactory.createStrokePaint(getContext(), color, width);
		setWillNotDraw(false);
	}


	/**
	 * A move reaches super only once the finger is more than 30 px horizontally from where it went
	 * down. For example, with a touch down at x 100, a move to x 125 is dropped and a move to x
	 * 140 is passed on.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean res = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			TouchDispatcher.registerTarget(this);
			touchStartY = event.getY();
			touchStartX = event.getX();
			scrolled = false;
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (Math.abs(event.getX() - touchStartX) > 30) {
				super.onTouchEvent(event);
				// A passed move is reported as consumed only if scrolled is true, as last set by
				// onScrollChanged.
				res = scrolled;
			}
		} else{
            // Every other action goes to super, but the method still returns false for it.
            super.onTouchEvent(event);
        }

		return res;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// A change in the vertical offset alone leaves l equal to oldl and counts as not scrolled.
		if (l == oldl)
			scrolled = false;
		else
			scrolled = true;
		super.onScrollChanged(l, t, oldl, oldt);
	}

}
