/*
 * A LinearLayout that paints its own decoration: an optional color fill, a background image loaded
 * from the app's file store and fitted to the view, a stroke border, a pressed highlight and
 * single top and bottom lines, with optional rounded corners. Setters store paints and state and
 * turn on drawing, and onDraw layers them in a fixed order. The image can only be prepared once
 * the view has a nonzero size, so onSizeChanged reloads it and then refreshes the style and the
 * pressed paint. With a control attached, onMeasure forces an exact width and height from its
 * model. A touch-down registers the view with TouchDispatcher.
 */
package com.brinetec.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.brinetec.keycc8b1917.R;
import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.PaintFactory;
import com.brinetec.app.model.SizeUnit;
import com.brinetec.app.model.StyleHelper;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.app.model.TouchTarget;

public class MMDLinearLayout extends LinearLayout implements TouchTarget{
	
	
	/**
	 * Supplies the model sizes read by onMeasure; while null, measuring falls back to plain
	 * LinearLayout behaviour.
	 */
	protected AbstractControl control = null;
	
	protected boolean drawBottomBorder = false;
	protected boolean drawTopBorder = false;
	protected String topBorderColor = null;
	protected String bottomBorderColor = null;
	protected Paint topBorderPaint = null;
	protected Paint bottomBorderPaint = null;
	/**
	 * A file name that is resolved through AppUtils.getAppFilePath; an empty string means no
	 * image, and this field is never set to null because setBackgroundImage sends null down its
	 * other branch.
	 */
	protected String backgroundImage = "";
	protected String backgroundPicture = "";
	/**
	 * Held in pixels, already converted from dp by setCornerRadius.
	 */
	protected int cornerRadius = 0;
	/**
	 * Already fitted to the view's current size and, when cornerRadius is set, clipped to it.
	 */
	protected Bitmap backgroundBitmap = null;
	protected Paint backgroundColorPaint = null;
	protected Paint borderPaint = null;
	/**
	 * Built for the current size in onSizeChanged and drawn over the view while it is pressed.
	 */
	protected Paint pressedPaint = null;
	protected boolean wantsToShowPressed = false;
	

	public MMDLinearLayout (Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MMDLinearLayout (Context context) {
		super(context);
	}
	
	public void setControl(AbstractControl control) {
		this.control = control;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Zero sizes are skipped because the bitmap and the pressed paint both need the real
		// dimensions.
		if ( w != 0 && h != 0 ) {
			loadBackgroundBitmap();
			
			StyleHelper.applyStyle(this);
			pressedPaint=StyleHelper.mirroredShinePaint(w, h);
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
		
		// minSize drives the width and spacing drives the height, each as a percent of the screen
		// or as dp. resolveSize then applies the parent's limit: with a 1080 px screen and minSize
		// 50 percent the width is 540, which stays 540 under AT_MOST 720 but becomes 720 under
		// EXACTLY 720. The result is then forced as an EXACTLY spec.
		if ( control.model.minSize != 0 ) {
			if ( control.model.sizeUnit == SizeUnit.SIZE_UNIT_PERCENT) {
				// The percent branch casts the context to Activity, so this view must be created
				// with an Activity context.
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
		// One dp in pixels. Edges are inset by half of it so a stroke this wide stays inside the
		// view; at 3 px per dp the inset is 1 after integer division.
		int wborder = AppUtils.dpToPx(getContext(), 1.0f);
		Rect r;
		RectF rF;
		// Layers are drawn back to front: fill, image, border, LinearLayout's own drawing, the
		// pressed overlay, then the edge lines. Children are drawn after onDraw returns, so all of
		// these layers sit beneath them.
		if ( backgroundColorPaint != null ) {
			if ( cornerRadius > 0 ) {
				rF = new RectF(0, 0, getWidth()-1, getHeight()-1);
				canvas.drawRoundRect(rF, cornerRadius, cornerRadius, backgroundColorPaint);
			} else {
				r = new Rect(0, 0, getWidth()-1, getHeight()-1);
				canvas.drawRect(r, backgroundColorPaint);
			}
		}
		if ( backgroundBitmap != null ) {
			r = new Rect(0, 0, getWidth(), getHeight());
			try {
				// The null source rect stretches the whole bitmap over the view bounds, and
				// drawing errors are logged instead of thrown.
				canvas.drawBitmap(backgroundBitmap, null, r, null);
			} catch ( Exception exc ) {
				Log.e("BrineTec", "LinearLayout background bitmap drawing exception!");
				exc.printStackTrace();
			}
		}
		if ( borderPaint != null ) {
			if ( cornerRadius > 0 ) {
				rF = new RectF(wborder/2, wborder/2, getWidth()-wborder/2, getHeight()-wborder/2);
				// The radius is reduced by the border width to match the rectangle, which is inset
				// by half a border.
				canvas.drawRoundRect(rF, cornerRadius-wborder, cornerRadius-wborder, borderPaint);
			} else {
				r = new Rect(wborder/2, wborder/2, getWidth()-wborder/2, getHeight()-wborder/2);
				canvas.drawRect(r, borderPaint);
			}
		}
		super.onDraw(canvas);
		
		// The overlay appears only after onSizeChanged has built pressedPaint, and only while
		// TouchDispatcher reports this view as pressed.
		if ( TouchDispatcher.isPressed(this) && pressedPaint!=null ) {
			if ( cornerRadius > 0 ) {
				rF = new RectF(0, 0, getWidth()-1, getHeight()-1);
				canvas.drawRoundRect(rF, cornerRadius, cornerRadius, pressedPaint);
			} else {
				r = new Rect(0, 0, getWidth()-1, getHeight()-1);
				canvas.drawRect(r, pressedPaint);
			}
		}
		
		if ( drawBottomBorder ) {
			// Each line sits half its 1 dp stroke in from the edge, so the whole stroke is
			// visible.
			canvas.drawLine(0, getHeight()-wborder/2, getWidth(), getHeight()-wborder/2, bottomBorderPaint);
		}
		if ( drawTopBorder ) {
			canvas.drawLine(0, wborder/2, getWidth(), wborder/2, topBorderPaint);
		}
	}
	
	public void setBackgroundImage(String backgroundImage) {
		// Null or empty drops the loaded bitmap but keeps the stored backgroundImage name, so a
		// later onSizeChanged or setCornerRadius loads the image again.
		if ( backgroundImage == null || backgroundImage.equals("") ) {
			if ( backgroundBitmap != null ) {
				backgroundBitmap = null;
				if ( getBackground() != null ) {
					getBackground().setCallback(null);
				}
			}
		} else {
			this.backgroundImage = backgroundImage;
			// Before the first layout the view has zero size and this load does nothing;
			// onSizeChanged repeats it once the view has a size.
			loadBackgroundBitmap();
			
			//WillNotDraw flag false
			setWillNotDraw(false);
		}
	}
	
	/**
	 * Rebuilds backgroundBitmap from backgroundImage at the current size. The bitmap is cleared
	 * first, so a zero size or a failed load leaves no image to draw.
	 */
	protected void loadBackgroundBitmap() {
		if ( backgroundBitmap != null ) {
			backgroundBitmap = null;
		}
		
		if ( !backgroundImage.equals("") ) {
			if ( getWidth() != 0 && getHeight() != 0 ) {
				GlobalState appState = AppUtils.initAppState(getContext());
				String filename = AppUtils.getAppFilePath(getContext(), backgroundImage);
				Bitmap bm = appState.getFileStore().loadScaledBitmap(filename, getWidth(), getHeight());
				if ( bm == null ) {
					backgroundBitmap = null;
					Log.e("BrineTec", "Unable to prepare background image for control");
				} else {
					// A result larger in either dimension is rescaled to exactly the view size; a
					// smaller one is kept as is and stretched by onDraw.
					if ( bm.getWidth() > getWidth() || bm.getHeight() > getHeight() ) {
						backgroundBitmap = Bitmap.createScaledBitmap(bm, getWidth(), getHeight(), false);
					} else {
						backgroundBitmap = bm;
					}
					
					// Clip the background bitmap to the rounded corners
					if ( cornerRadius > 0 ) {
						// An opaque rounded rectangle is drawn on a transparent ARGB_8888 canvas.
						// SRC_IN then keeps bitmap pixels only where that mask is opaque, which
						// leaves the corners transparent; the mask's own gray never shows.
						Bitmap output = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
				        Canvas canvas = new Canvas(output);
				 
				        Rect rect = new Rect(0, 0, getWidth(), getHeight());
				        Paint paint = new Paint();
				        
				        RectF rectF = new RectF(rect);
				        float roundPx = (float)cornerRadius;
				 
				        paint.setAntiAlias(true);
				        canvas.drawARGB(0, 0, 0, 0);
				        paint.setColor(0xff424242);
				        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
				        
				        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				        canvas.drawBitmap(backgroundBitmap, null, rect, paint);
				        
				        backgroundBitmap = output;
					}
				}
			}
		}
	}
	
	/**
	 * A zero alpha is ignored and keeps any earlier fill paint; otherwise a new paint replaces the
	 * old one and onDraw is enabled.
	 */
	public void setBackgroundColor(String backgroundColor, int alpha) {
		if ( alpha != 0 ) {
			backgroundColorPaint = PaintFactory.createPaint(backgroundColor, alpha);
		
			//WillNotDraw flag false
			setWillNotDraw(false);
		}
	}
	
	/**
	 * Takes dp and stores pixels, then reloads the image because its corner clipping depends on
	 * the radius.
	 */
	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = AppUtils.dpToPx(getContext(), cornerRadius);
		loadBackgroundBitmap();
	}
	
	/**
	 * A zero width leaves any previous border paint in place.
	 */
	public void setBorder(String borderColor, int width) {
		if ( width != 0 ) {
			this.borderPaint = PaintFactory.createStrokePaint(getContext(), borderColor, width);
			
			//WillNotDraw flag false
			setWillNotDraw(false);
		}
	}
	
	/**
	 * Turning the line off only clears the flag and keeps the old paint. A color that
	 * Color.parseColor rejects falls back to the black color resource.
	 */
	public void setDrawTopBorder(boolean drawTopBorder, String topBorderColor) {
		this.drawTopBorder = drawTopBorder;
		this.topBorderColor = topBorderColor;
		if ( this.drawTopBorder ) {
			//WillNotDraw flag false
			setWillNotDraw(false);
			
			topBorderPaint = new Paint();
			
			try {
				topBorderPaint.setColor(Color.parseColor(this.topBorderColor));
			} catch (IllegalArgumentException exception) {
				topBorderPaint.setColor(getResources().getColor(R.color.black));
			}
			
			topBorderPaint.setStrokeWidth(AppUtils.dpToPx(getContext(), 1.0f));
			topBorderPaint.setDither(false);
			topBorderPaint.setStyle(Paint.Style.STROKE);
		}
	}
	
	/**
	 * Same rules as setDrawTopBorder, for the line along the bottom edge.
	 */
	public void setDrawBottomBorder(boolean drawBottomBorder, String bottomBorderColor) {
		this.drawBottomBorder = drawBottomBorder;
		this.bottomBorderColor = bottomBorderColor;
		if ( this.drawBottomBorder ) {
			//WillNotDraw flag false
			setWillNotDraw(false);
			
			bottomBorderPaint = new Paint();
			
			try {
				bottomBorderPaint.setColor(Color.parseColor(this.bottomBorderColor));
			} catch (IllegalArgumentException exception) {
				bottomBorderPaint.setColor(getResources().getColor(R.color.black));
			}
			
			bottomBorderPaint.setStrokeWidth(AppUtils.dpToPx(getContext(), 1.0f));
			bottomBorderPaint.setDither(false);
			bottomBorderPaint.setStyle(Paint.Style.STROKE);
		}
	}
	
	public void setBackgroundPicture(String backgroundPicture) {
		this.backgroundPicture = backgroundPicture;
	}
	
	public String getBackgroundPicture() {
		return this.backgroundPicture;
	}
	
	/**
	 * Empty override: selection changes are dropped and super is not called, so the selected state
	 * never changes through this method.
	 */
	@Override
	public void setSelected(boolean selected) {
		
	}
	/**
	 * Registers with TouchDispatcher on touch-down, forwards the event to LinearLayout, and then
	 * returns false so the gesture is not consumed. Because ACTION_DOWN is not consumed, Android
	 * delivers no further events of that gesture here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if ( event.getAction()==MotionEvent.ACTION_DOWN ) {
			TouchDispatcher.registerTarget(this);
		}
		super.onTouchEvent(event);
		return false;
	}
	/**
	 * There is nothing to cancel, because the overlay depends only on TouchDispatcher.isPressed.
	 */
	@Override
	public void cancelPress() {
		
	}
	@Override
	public boolean getWantsToShowPressed() {
		return wantsToShowPressed;
	}
	@Override
	public void setWantsToShowSomething(boolean wantsToShowPressed) {
		this.wantsToShowPressed=wantsToShowPressed;
	}
	
	/**
	 * Reruns setBackgroundImage with the stored name, which reloads the bitmap at the current
	 * size.
	 */
	public void refreshBackgroundImage() {
		setBackgroundImage(backgroundImage);
	}
	/**
	 * Removes the platform background drawable and the loaded bitmap. The stored image name stays,
	 * so a later size change can load the image again.
	 */
	public void clearBackground(){
		setBackgroundDrawable(null);
		setBackgroundImage(null);
		
		backgroundBitmap=null;
	}
}
