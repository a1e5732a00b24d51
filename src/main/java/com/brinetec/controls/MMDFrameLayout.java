/*
 * A FrameLayout that draws its own background fill, scaled background image, border and pressed
 * highlight, with optional rounded corners, and that can force its measured size from an attached
 * control's model. The setters store paints or an image path and switch on drawing. The bitmap is
 * built in updateBackground only once the view has a nonzero size, so onSizeChanged rebuilds it,
 * reapplies StyleHelper and recreates the highlight paint. On touch down the view registers with
 * TouchDispatcher, and onDraw asks TouchDispatcher whether it is pressed before drawing the
 * highlight.
 */
package com.brinetec.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.PaintFactory;
import com.brinetec.app.model.SizeUnit;
import com.brinetec.app.model.StyleHelper;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.app.model.TouchTarget;

public class MMDFrameLayout extends FrameLayout implements TouchTarget {
	/**
	 * Source of the size settings used in onMeasure; while null, standard FrameLayout measuring
	 * applies.
	 */
	protected AbstractControl control = null;

	/**
	 * Image path resolved through AppUtils.getAppFilePath; an empty string means there is no
	 * image.
	 */
	protected String backgroundImage = "";

	/**
	 * The prepared image, at most the view's size and with transparent corners when cornerRadius
	 * is set; it is rebuilt by updateBackground.
	 */
	protected Bitmap backgroundBitmap = null;

	protected Paint backgroundPaint = null, borderPaint = null;

	/**
	 * Held in pixels; setCornerRadius converts from dp.
	 */
	protected int cornerRadius = 0;

	protected Paint highlightPaint = null;

	protected boolean wantsToShowPressed = false;

	public MMDFrameLayout(Context context) {
		super(context);
	}

	public MMDFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void setControl(AbstractControl c) {
		this.control = c;
	}

	/**
	 * A zero width or height is skipped because no bitmap or highlight can be sized for it.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w == 0 || h == 0)
			return;

		updateBackground();

		StyleHelper.applyStyle(this);

		// The highlight paint depends on the size, so it is recreated on every size change.
		highlightPaint = StyleHelper.mirroredShinePaint(w, h);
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
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (control == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// minSize forces an exact width, taken as a percent of the screen width or as dp, then
			// limited by resolveSize to the parent's spec; for example, minSize 25 in percent on a
			// 1080 px wide screen gives 25 * 1080 / 100 = 270 px before that limit.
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
			// spacing forces an exact height in the same way, using the screen height for percent;
			// for example, 10 percent of 1920 px gives 192 px.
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

	/**
	 * Drawing order: fill, image, border, super.onDraw, and then the highlight when the view is
	 * pressed.
	 */
	protected void onDraw(Canvas canvas) {
		// A 1dp stroke width, used to inset the border rectangle.
		int strokeWidth = AppUtils.dpToPx(getContext(), 1f);

		if (backgroundPaint != null) {
			if (cornerRadius > 0) {
				// The -1 keeps the right and bottom edges on the last pixel column and row.
				RectF rect = new RectF(0, 0, getWidth() - 1, getHeight() - 1);
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius,
						backgroundPaint);
			} else {
				Rect rect = new Rect(0, 0, getWidth() - 1, getHeight() - 1);
				canvas.drawRect(rect, backgroundPaint);
			}
		}

		if (backgroundBitmap != null) {
			Rect drawRect = new Rect(0, 0, getWidth(), getHeight());
			try {
				canvas.drawBitmap(backgroundBitmap, null, drawRect, null);
			} catch (Exception e) {
				Log.e("BrineTec",
						"FrameLayout background bitmap drawing exception!");
				e.printStackTrace();
			}
		}

		if (borderPaint != null) {
			if (cornerRadius > 0) {
				// Insets by half of the 1dp stroke from each edge and shrinks the corner radius by
				// the full stroke width.
				RectF rect = new RectF(strokeWidth / 2, strokeWidth / 2,
						getWidth() - strokeWidth / 2, getHeight()
								- strokeWidth / 2);
				canvas.drawRoundRect(rect, cornerRadius - strokeWidth,
						cornerRadius - strokeWidth, borderPaint);
			} else {
				Rect rect = new Rect(strokeWidth / 2, strokeWidth / 2,
						getWidth() - strokeWidth / 2, getHeight()
								- strokeWidth / 2);
				canvas.drawRect(rect, borderPaint);
			}
		}

		super.onDraw(canvas);

		// highlightPaint stays null until the first nonzero size change, so nothing is highlighted
		// before layout.
		if (TouchDispatcher.isPressed(this) && highlightPaint != null) {

			if (cornerRadius > 0) {
				RectF rect = new RectF(0, 0, getWidth() - 1, getHeight() - 1);
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius,
						highlightPaint);
			} else {
				Rect rect = new Rect(0, 0, getWidth() - 1, getHeight() - 1);
				canvas.drawRect(rect, highlightPaint);
			}

		}

	}

	public void setBackgroundImage(String uri) {
		// A null or empty uri returns before anything changes, keeping the previous path.
		if (uri == null || uri.equals(""))
			return;
		this.backgroundImage = uri;

		updateBackground();

		// ViewGroups skip onDraw by default, so drawing has to be switched on for the image to
		// show.
		setWillNotDraw(false);
	}

	protected void updateBackground() {
		if (backgroundBitmap != null)
			backgroundBitmap = null;

		// With no path, or before layout while the size is still zero, there is nothing to load;
		// onSizeChanged calls this again once the size is known.
		if (backgroundImage.equals(""))
			return;

		if (getWidth() == 0 || getHeight() == 0)
			return;

		GlobalState app = AppUtils.initAppState(getContext());
		String path = AppUtils.getAppFilePath(getContext(), backgroundImage);

		// The load asks for the view's size. A result still larger in either dimension is scaled
		// to exactly the view size, while a smaller one is kept as is and stretched by onDraw's
		// destination rectangle.
		Bitmap b = app.getFileStore().loadScaledBitmap(path, getWidth(), getHeight());

		if (b == null) {
			backgroundBitmap = null;
			Log.e("BrineTec", "Unable to prepare specific background image.");
		} else {

			if (b.getWidth() > getWidth() || b.getHeight() > getHeight())
				backgroundBitmap = Bitmap.createScaledBitmap(b, getWidth(),
						getHeight(), false);
			else
				backgroundBitmap = b;

			// Rounding draws an opaque rounded rectangle and then draws the image with SRC_IN, so
			// only pixels over that shape remain and the corners become transparent.
			if (cornerRadius > 0) {
				// Create a new bitmap
				Bitmap rounded = Bitmap.createBitmap(getWidth(), getHeight(),
						Bitmap.Config.ARGB_8888);

				// Create the canvas
				Canvas canvas = new Canvas(rounded);

				// Set up a rectangle
				Rect rect = new Rect(0, 0, getWidth(), getHeight());

				// Prepare the paint
				Paint paint = new Paint();

				RectF rectF = new RectF(rect);
				float roundPx = cornerRadius;

				// Enable anti-aliasing
				paint.setAntiAlias(true);

				// Clear the canvas
				canvas.drawARGB(0, 0, 0, 0);

				// Set a color
				paint.setColor(0xFF424242);

				// Draw the round rectangle on the canvas
				canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

				// Keep only the parts of the bitmap inside the rounded rectangle
				paint.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.SRC_IN));

				// Draw the bitmap on the same canvas
				canvas.drawBitmap(backgroundBitmap, null, rect, paint);

				// Assign background to created bitmap
				backgroundBitmap = rounded;
			}
		}

	}

	public void setBackgroundColor(String color, int alpha) {
		// An alpha of 0 returns without making a paint, so any earlier background paint stays.
		if(alpha==0) return;
		backgroundPaint = PaintFactory.createPaint(color, alpha);
		setWillNotDraw(false);

	}

	public void setCornerRadius(int radius) {
		// The bitmap is rebuilt so its corners match the new radius, which only happens if the
		// view already has a size.
		cornerRadius = AppUtils.dpToPx(getContext(), radius);
		updateBackground();
	}

	public void setBorder(String color, int width) {
		// A width of 0 returns early, so any earlier border paint stays.
		if(width==0) return;
		borderPaint = PaintFactory.createStrokePaint(getContext(), color, width);
		setWillNotDraw(false);
	}

	@Override
	public void cancelPress() {

	}

	@Override
	public boolean getWantsToShowPressed() {
		// A stored flag for TouchTarget; this class itself never reads it.
		return wantsToShowPressed;
	}

	@Override
	public void setWantsToShowSomething(boolean b) {
		this.wantsToShowPressed = b;
	}

	/**
	 * Rebuilds the bitmap from the stored path; with an empty path, setBackgroundImage returns
	 * early and nothing changes.
	 */
	public void reloadBackground() {
		setBackgroundImage(this.backgroundImage);
	}

	/**
	 * setBackgroundImage ignores null, so the stored path stays set and a later size change or
	 * reloadBackground builds the bitmap again.
	 */
	public void clearBackground() {
		setBackgroundDrawable(null);
		setBackgroundImage(null);
		backgroundBitmap=null;
	}
}
