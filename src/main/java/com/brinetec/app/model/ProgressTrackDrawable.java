/*
 * Draws a rounded progress track for a seek bar. The full-width track is a top-to-bottom gradient.
 * A bottom-to-top fill is clipped to the share of the width given by the drawable level. Both
 * gradients are built from hex color strings in the constructor, darkened per channel.
 */
package com.brinetec.app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import com.brinetec.app.R;

class ProgressTrackDrawable extends Drawable
{
	public ProgressTrackDrawable(Context ctx, String fillColor1,String fillColor2,String border)
	{
		
		// cornerRad is already 7 here, because field initializers run before the constructor body.
		float[] rad=new float[]{cornerRad,cornerRad,cornerRad,cornerRad,cornerRad,cornerRad,cornerRad,cornerRad};
		int fill1Clr=Color.parseColor(fillColor1);
		int fill2Clr=Color.parseColor(fillColor2);
		// the border color is only validated, it is not drawn
		Color.parseColor(border);

		int darkenBy=0x44;
		
		// Subtracts darkenBy from each RGB channel, clamped at 0, and keeps alpha. For example,
		// #FF3080C0 minus 0x44 gives #FF003C7C.
		int fillGradStart=((Color.alpha(fill1Clr))<<24|
						(Math.max(Color.red(fill1Clr)-darkenBy, 0))<<16|
						(Math.max(Color.green(fill1Clr)-darkenBy, 0))<<8|
						(Math.max(Color.blue(fill1Clr)-darkenBy, 0)));
		
		int[] grad1=new int[]{fillGradStart,fill2Clr};
		
		trackDrawable=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, grad1);
		trackDrawable.setCornerRadii(rad);
		trackDrawable.setStroke(1, Color.parseColor("#55000000"));
					


		darkenBy=0x22;		
		int fillGradStart2=((Color.alpha(fill2Clr))<<24|
				(Math.max(Color.red(fill2Clr)-darkenBy, 0))<<16|
				(Math.max(Color.green(fill2Clr)-darkenBy, 0))<<8|
				(Math.max(Color.blue(fill2Clr)-darkenBy, 0)));
		
		// The fill starts from the same darkened first color and ends at the second color darkened
		// by 0x22.
		int[] grad2=new int[]{fillGradStart, fillGradStart2};
		GradientDrawable tint=new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, grad2);
		tint.setCornerRadii(rad);
		tint.setStroke(1, Color.parseColor("#55000000"));
		

		// the stripes bitmap is prepared but not added to the fill layers
		Bitmap btmp=BitmapFactory.decodeResource(ctx.getResources(), R.drawable.stripes);
		BitmapDrawable stripes=new BitmapDrawable(btmp);
		stripes.setTileModeX(Shader.TileMode.REPEAT);
		
		Drawable lyr[] = { tint };
		fillLayers=new LayerDrawable(lyr);
		
	}
	Rect bounds;
	int level=0;
	int cornerRad=7;
	GradientDrawable trackDrawable;
	LayerDrawable fillLayers;
	
	
	@Override
	protected void onBoundsChange(Rect bounds) {
		trackDrawable.setBounds(bounds);
		fillLayers.setBounds(bounds);
		this.bounds=bounds;
		
	}
	@Override
	protected boolean  onStateChange  (int[] stateSet) {
		invalidateSelf();
		// Returns false because the look does not depend on state; it only asks for a redraw.
		return false;
	}
	@Override	
	public boolean	isStateful ()
	{
		return true;
	}
	@Override
	protected boolean onLevelChange(int levelIn) {
		level=levelIn;
		// Returning true asks the view to redraw at the new level.
		return true;
	}
	@Override
	public void draw(Canvas canvas) {
		Path clipPath=new Path();
		
		// level runs from 0 to 10000. For width 300 and level 5000, the clip right edge is 150 - 2
		// = 148. The clip starts at 0,0, not at bounds.left.
		int maxX=bounds.width()*level/10000;
		int maxY=bounds.height()-1;
		maxX-=2;
		trackDrawable.draw(canvas);
		canvas.save();
        canvas.clipRect(0,0,maxX,maxY);
        
		fillLayers.draw(canvas);
        canvas.restore();
	}

	@Override
	public void setAlpha(int alpha) {
		
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
	
}
