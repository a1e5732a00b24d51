/*
 * A RelativeLayout that paints a color fill, a background image from the app's file store and a
 * stroke border, and can force its size from an attached control model. The image can only be
 * built once the view has a nonzero size, so onSizeChanged reloads it before reapplying the shared
 * style. onMeasure turns the model's minSize and spacing into exact width and height specs, as a
 * percent of the screen or as dp.
 */
package com.brinetec.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.PaintFactory;
import com.brinetec.app.model.SizeUnit;
import com.brinetec.app.model.StyleHelper;

public class MMDRelativeLayout extends RelativeLayout {
	
	
	protected AbstractControl control = null;
	
	protected Bitmap backgroundBitmap = null;
	/**
	 * Empty means no image. setBackgroundImage resets it to empty, so later size changes stop
	 * reloading the image.
	 */
	protected String backgroundImage = "";
	protected String backgroundPicture = "";
	protected Paint backgroundPaint = null;
	protected Paint borderPaint = null;
	

	public MMDRelativeLayout (Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MMDRelativeLayout (Context context) {
		super(context);
	}
	
	public void setControl(AbstractControl control) {
		this.control = control;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if ( w != 0 && h != 0 ) {
			loadBackgroundBitmap();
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
		
		// The width comes from minSize and the height from spacing, each resolved against the
		// parent spec and then forced EXACTLY. For example, a 1920 px screen height with spacing
		// 25 percent gives 480, which is capped to 400 under an AT_MOST 400 spec.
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
		
		// Half of this one dp insets the border so its stroke stays within the bounds.
		int wborder = AppUtils.dpToPx(getContext(), 1.0f);
		Rect r;
		// Order is fill, image, border, then RelativeLayout's own drawing. Children are drawn
		// after onDraw, so all of these layers sit beneath them.
		if ( backgroundPaint!=null ) {
			r = new Rect(0, 0, getWidth(), getHeight());
			canvas.drawRect(r, backgroundPaint);
		}
		if ( backgroundBitmap != null ) {
			
			r = new Rect(0, 0, getWidth(), getHeight());
			try {
				// The bitmap is stretched over the full bounds; any failure is logged and drawing
				// continues.
				canvas.drawBitmap(backgroundBitmap, null, r, null);
			} catch ( Exception exc ) {
				Log.e("BrineTec", "RelativeLayout background bitmap drawing exception!");
				exc.printStackTrace();
			}
		}
		
		if ( borderPaint!=null ) {
			r = new Rect(wborder/2, wborder/2, getWidth()-wborder/2,getHeight()-wborder/2);
			canvas.drawRect(r, borderPaint);
		}
		super.onDraw(canvas);
	}
	
	
	public void setBackgroundImage(String backgroundImage) {
		// Clearing the name as well as the bitmap stops onSizeChanged from loading the image
		// again.
		if ( backgroundImage == null || backgroundImage.equals("") ) {
			this.backgroundImage = "";
			if ( backgroundBitmap != null ) {
				backgroundBitmap = null;
				if ( getBackground() != null ) {
					getBackground().setCallback(null);
				}
			}
		} else {
			this.backgroundImage = backgroundImage;
			// Does nothing until the view has a size; onSizeChanged loads the image at that point.
			loadBackgroundBitmap();
			
			//WillNotDraw flag false
			setWillNotDraw(false);
		}
	}
	
	/**
	 * Clears the bitmap first, so a zero size or a failed load leaves no image. A loaded bitmap
	 * larger than the view in either dimension is rescaled to exactly its size; a smaller one is
	 * kept and stretched when drawn.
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
					Log.e("BrineTec", "Unable to prepare specific background image.");
				} else {
					if ( bm.getWidth() > getWidth() || bm.getHeight() > getHeight() ) {
						backgroundBitmap = Bitmap.createScaledBitmap(bm, getWidth(), getHeight(), false);
					} else {
						backgroundBitmap = bm;
					}
				}
			}
		}
	}
	
	/**
	 * A zero alpha keeps the previous fill; otherwise the paint is replaced and onDraw is enabled.
	 */
	public void setBackgroundColor(String backgroundColor, int alpha) {
		if ( alpha !=0 ) {
			backgroundPaint = PaintFactory.createPaint(backgroundColor, alpha);
		
			//WillNotDraw flag false
			setWillNotDraw(false);
		}
	}
	
	/**
	 * A zero width is ignored and keeps any earlier border paint.
	 */
	public void setBorder(String borderColor, int width) {
		if ( width != 0 ) {
			borderPaint = PaintFactory.createStrokePaint(getContext(), borderColor, width); 
			
			//WillNotDraw flag false
			setWillNotDraw(false);
		}
	}
	
	public void setBackgroundPicture(String backgroundPicture) {
		this.backgroundPicture=backgroundPicture;
	}
	
	public String getBackgroundPicture() {
		return this.backgroundPicture;
	}
}
