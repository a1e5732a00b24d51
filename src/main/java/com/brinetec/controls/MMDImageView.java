/*
 * An ImageView that draws an optional background fill and border under its image and a
 * half-transparent white frame around the shown image area when fading edges are on. It also dims
 * its image while pressed. An attached control's model can force its measured size, as in the
 * sibling controls, and an OutOfMemoryError during measuring becomes a zero size. On detach it
 * clears its image and background drawables but keeps references to them, and on reattach it puts
 * them back unless new ones were set in the meantime.
 */
package com.brinetec.controls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.PaintFactory;
import com.brinetec.app.model.SizeUnit;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.app.model.TouchTarget;

public class MMDImageView extends ImageView implements TouchTarget {
	protected AbstractControl control = null;

	protected Bitmap cachedBitmap = null;

	/**
	 * Turned on by setDrawFadingEdges; no method here turns it off.
	 */
	protected boolean drawFadingEdges = false;

	/**
	 * strokePaint draws the fading-edge frame and is set up in initPaint; the other two paints are
	 * created by the setters.
	 */
	protected Paint strokePaint=null,backgroundPaint=null,borderPaint=null;



	protected boolean wantsToShowPressed=false;

	// what onDetachedFromWindow released, shown again when attached again
	protected Drawable detachedImage=null,detachedBackground=null;

    public MMDImageView(Context context) {
		super(context);
		initPaint();
	}

	public MMDImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint()
	{
		strokePaint = new Paint();
		// A half-transparent white, 4dp-wide outline-only stroke.
		strokePaint.setColor(Color.parseColor("#77FFFFFF"));
		strokePaint.setStrokeWidth(AppUtils.dpToPx(getContext(), 4f));
		strokePaint.setStyle(Paint.Style.STROKE);
	}

    public void setControl(AbstractControl c) {
		this.control = c;
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getVisibility() == View.GONE)
			setMeasuredDimension(0, 0);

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
			// An OutOfMemoryError while measuring is caught, and the view is then measured as 0 by
			// 0.
			try {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
				setMeasuredDimension(0, 0);

			}
		}

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restores a saved drawable only when nothing new was set while detached, then forgets
		// both saved drawables either way.
		if (detachedImage != null && getDrawable() == null)
			setImageDrawable(detachedImage);
		if (detachedBackground != null && getBackground() == null)
			setBackgroundDrawable(detachedBackground);
		detachedImage = null;
		detachedBackground = null;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Keeps references to the current drawables, clears them from the view and then requests a
		// garbage collection.
		detachedImage = getDrawable();
		detachedBackground = getBackground();
		setImageDrawable(null);
		setBackgroundDrawable(null);
		System.gc();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getPaddingRight();
		int bottom = getPaddingBottom();

		int horPadding = getPaddingLeft() + getPaddingRight();
		int verPadding = getPaddingTop() + getPaddingBottom();

		int strokeWidth = AppUtils.dpToPx(getContext(), 1f);
		int shineWidth = AppUtils.dpToPx(getContext(), 4f);


		// ImageView.setAlpha(int) sets the image alpha on a 0 to 255 scale, so 150 draws the image
		// at about 59 percent while pressed; it is set back to 255 at the end of the draw.
		if (TouchDispatcher.isPressed(this))
			setAlpha(150);


		if (backgroundPaint != null) {

				// Unlike MMDFrameLayout, there are no rounded corners here; the fill stops one
				// pixel short of the right and bottom edges.
				Rect rect = new Rect(0, 0, getWidth() - 1, getHeight() - 1);
				canvas.drawRect(rect, backgroundPaint);

		}

		if (borderPaint != null) {

				// The border is inset by half of the 1dp stroke and kept inside the -1 edges.
				Rect rect = new Rect(strokeWidth / 2, strokeWidth / 2,
						getWidth() - 1 - strokeWidth / 2, getHeight() - 1
								- strokeWidth / 2);
				canvas.drawRect(rect, borderPaint);

		}

		super.onDraw(canvas);


		// The shown image rectangle is recomputed from the drawable's intrinsic size and the scale
		// type, then outlined with strokePaint inset by half of its 4dp width; scale types other
		// than the three handled draw no frame.
		if (drawFadingEdges && getDrawable() != null) {

			float dw = getDrawable().getIntrinsicWidth();
			float dh = getDrawable().getIntrinsicHeight();
			ScaleType scaleType = getScaleType();

			// The content area excludes the padding; left and top shift it into place when
			// drawing.
			Rect cr = new Rect(0, 0, getWidth() - horPadding, getHeight()
					- verPadding);


			if (dw > 0 && dh > 0) {
				if (scaleType == ScaleType.CENTER_INSIDE
						|| scaleType == ScaleType.FIT_CENTER) {
					// Size of the drawable as shown inside the content area
					float shownWidth;
					// CENTER_INSIDE keeps a drawable that already fits at its own size. Otherwise
					// the limiting side is fitted: for example, 400x200 in a 200x200 area gives
					// 400/200 = 2 > 200/200 = 1, so the shown size is 200x100 with dy 50.
					if (dw <= cr.width() && dh <= cr.height()
							&& scaleType == ScaleType.CENTER_INSIDE) {
						shownWidth = dw;
					} else if (dw / cr.width() > dh / cr.height()) {
						shownWidth = cr.width();
						dh = dh * shownWidth / dw;
					} else {
						// Height-limited case: for example, 100x400 in a 200x200 area gives 0.5 <
						// 2, so the shown size is 50x200 and dx is 75.
						float contentHeight = cr.height();
						shownWidth = dw * contentHeight / dh;
						dh = contentHeight;
					}
					float dx = (cr.width() - shownWidth) / 2;
					float dy = (cr.height() - dh) / 2;

					canvas.drawRect(new Rect((int) (left + dx + shineWidth / 2),
							(int) (top + dy + shineWidth / 2),
							(int) (shownWidth + (dx + left) - shineWidth / 2),
							(int) (dh + (top + dy) - shineWidth / 2)),
							strokePaint);
				}
				else if (scaleType == ScaleType.FIT_XY) {
					// FIT_XY fills the padded content area, so the frame follows the padding
					// edges.
					canvas.drawRect(new Rect(left + shineWidth / 2, top
							+ shineWidth / 2, getWidth() - right - shineWidth / 2,
							getHeight() - bottom - shineWidth / 2), strokePaint);
				}
			}

		}

		if (TouchDispatcher.isPressed(this))
			setAlpha(255);

	}

	public void setBackgroundColor(String color, int alpha) {
        if(alpha==0) return;
        backgroundPaint = PaintFactory.createPaint(color, alpha);
		setWillNotDraw(false);

	}


	public void setBorder(String color, int width) {
		if(width==0) return;
		borderPaint = PaintFactory.createStrokePaint(getContext(), color, width);
		setWillNotDraw(false);
	}

	public void setDrawFadingEdges(){
		// Enables the frame drawn in onDraw for the rest of this view's life.
		drawFadingEdges=true;
		setWillNotDraw(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Registering on touch down is what lets TouchDispatcher.isPressed report this view in
		// onDraw.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			TouchDispatcher.registerTarget(this);
		super.onTouchEvent(event);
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
		this.wantsToShowPressed=b;

	}

}
