/*
 * Applies the project theme's colors and images to views, choosing by view class and by view id.
 * Gradient, state-list and layered drawables are built from hex color strings. withAlpha turns a
 * transparency percentage into the alpha prefix of a color. Sizes come from the view's current
 * width and height, which are 0 before layout. Any exception in applyStyle is printed and
 * swallowed, so a bad color can leave a view only partly styled.
 */
package com.brinetec.app.model;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinetec.app.R;
import com.brinetec.controls.MMDButton;
import com.brinetec.controls.MMDImageButton;
import com.brinetec.controls.MMDLinearLayout;
import com.brinetec.controls.MMDListTextView;
import com.brinetec.controls.MMDListView;
import com.brinetec.controls.MMDRelativeLayout;
import com.brinetec.controls.MMDTextView;

import java.io.IOException;
import java.io.InputStream;

public class StyleHelper {
	/**
	 * The class checks are not exclusive and run first. Then the id switch runs, then the
	 * main-layout check, then exact-class button checks. Nothing changes when the project has no
	 * theme.
	 */
	public static  void applyStyle(View v)
	{ 

			try {
				int id=v.getId();
				GlobalState state=AppUtils.initAppState(v.getContext());
				Project project=state.getProject();

				if (project.theme!=null)
				{
					if (v instanceof MMDTextView)
					{
						MMDTextView txt=(MMDTextView)v;
						if (txt.getCustomizable())
						{
							if (project.theme.mainArea.textColor!=null)
								((TextView)v).setTextColor(Color.parseColor(project.theme.mainArea.textColor));
						}
					}

					if (v instanceof MMDListTextView)
					{
						if (project.theme.mainArea.textColor!=null && project.theme.selectItem.textColor!=null)
							((TextView)v).setTextColor(StyleHelper.colorStateList(project.theme.mainArea.textColor,project.theme.selectItem.textColor));
					}
					
					if (v instanceof MMDListView)
					{
						MMDListView lst=(MMDListView)v;
						// The divider is sized from the list's current width and the separator
						// height in dp. Its stops are laid out by threeStopGradient.
						lst.setDivider(threeStopGradient(withAlpha(project.theme.listItemSeparator.startColor,project.theme.listItemSeparator.startColorTransparency),
								withAlpha(project.theme.listItemSeparator.midColor,project.theme.listItemSeparator.midColorTransparency),
								withAlpha(project.theme.listItemSeparator.endColor,project.theme.listItemSeparator.endColorTransparency),
							v.getWidth(),AppUtils.dpToPx(v.getContext(), project.theme.listItemSeparator.height)));
						lst.setDividerHeight(AppUtils.dpToPx(v.getContext(), project.theme.listItemSeparator.height)); 
					}
					switch (id)
					{
					case R.id.dockItem:
							// Dock items use the selectable variant: only focus or press shows the
							// gradient, and selection stays transparent.
							v.setBackgroundDrawable(gradientStateDrawableSelectable(
									withAlpha(project.theme.bottomBar.dockItemStartColor,project.theme.bottomBar.dockItemStartColorTransparency),
									withAlpha(project.theme.bottomBar.dockItemEndColor,project.theme.bottomBar.dockItemEndColorTransparency), v.getHeight()));
						break;
					case R.id.headertext:
					case R.id.statetitle:
						if (project.theme.topBar.textColor!=null)
							((TextView)v).setTextColor(Color.parseColor(project.theme.topBar.textColor));
						if (project.theme.topBar.shadowVisible)
						{
							TextView t=((TextView)v);
							// An unparseable shadow color makes parseColor throw
							// IllegalArgumentException, which falls back to black.
							try
							{
								t.setShadowLayer(3f, 1f, 1f, Color.parseColor(project.theme.topBar.shadowColor));
							}
							catch (IllegalArgumentException iae)
							{
								t.setShadowLayer(3f, 1f, 1f, Color.BLACK);
							}
						}
						break;
					case R.id.welcometext:
						if (project.welcome.textColor!=null)
							((TextView)v).setTextColor(Color.parseColor(project.welcome.textColor));
						break;
					case R.id.rsslistitem:
					case R.id.selectitemlistitem:
					case R.id.contactlistitem:
					case R.id.phonebooklistitem:
					case R.id.dynamiclistsearchitem:
						// List rows show the gradient when focused, selected or pressed, and are
						// transparent otherwise.
						if (project.theme.selectItem.startColor!=null && project.theme.selectItem.endColor!=null)
							v.setBackgroundDrawable(gradientStateDrawable(withAlpha(project.theme.selectItem.startColor,project.theme.selectItem.startColorTransparency), withAlpha(project.theme.selectItem.endColor,project.theme.selectItem.endColorTransparency), v.getHeight()));
						break;
					case R.id.bottombar:
						
						if (project.theme.bottomBar.borderVisible)
						{
							((MMDLinearLayout)v).setDrawTopBorder(true,project.theme.bottomBar.borderColor);
						}
						if (project.theme.bottomBar.startColor!=null && project.theme.bottomBar.endColor!=null)
							v.setBackgroundDrawable(verticalGradient(withAlpha(project.theme.bottomBar.startColor,project.theme.bottomBar.startColorTransparency), withAlpha(project.theme.bottomBar.endColor,project.theme.bottomBar.endColorTransparency), v.getHeight()));
						break;
					case R.id.stateheader:
						if (project.theme.topBar.borderVisible)
						{
							((MMDLinearLayout)v).setDrawBottomBorder(true,project.theme.topBar.borderColor);
						}
						if (project.theme.topBar.startColor!=null && project.theme.topBar.endColor!=null)
							v.setBackgroundDrawable(verticalGradient(withAlpha(project.theme.topBar.startColor,project.theme.topBar.startColorTransparency), withAlpha(project.theme.topBar.endColor,project.theme.topBar.endColorTransparency), v.getHeight()));
						break;
					case R.id.mediaposition:
						if (project.theme.bottomBar.endColor!=null && project.theme.bottomBar.startColor!=null)
						{
							SeekBar sb=(SeekBar)v;
							// The bottom bar end color becomes the track's first color and the
							// start color the second. The text color is passed as border, which
							// ProgressTrackDrawable only parses. The bounds are set explicitly so
							// draw has a size before the next layout.
							sb.setProgressDrawable(new ProgressTrackDrawable(sb.getContext(), project.theme.bottomBar.endColor, project.theme.bottomBar.startColor, project.theme.bottomBar.textColor));
							
							sb.getProgressDrawable().setBounds(new Rect(0,0,sb.getWidth(), sb.getHeight()));
						}
						break;
					case R.id.positiontext:
						if (project.theme.bottomBar.textColor!=null)
							((TextView)v).setTextColor(Color.parseColor(project.theme.bottomBar.textColor));
						break;
					default:
						break;
					}
					if (id==R.id.activitymainlayout)
					{
						applyMainBackground(project, v);
					}
					// getClass().equals matches these exact classes only; subclasses get no button
					// styling.
					if (v.getClass().equals(MMDButton.class)||v.getClass().equals(MMDImageButton.class))
					{
						if (project.theme.button.startColor!=null && project.theme.button.endColor!=null)
							v.setBackgroundDrawable(strokedButtonDrawable(project.theme.button.startColor, project.theme.button.endColor, v.getHeight()));
						if (v.getClass().equals(MMDButton.class)&&project.theme.button.textColor!=null)
							((Button)v).setTextColor(Color.parseColor(project.theme.button.textColor));
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		
	}
	/**
	 * Clears the old background first. A per-view background picture is drawn fully opaque over a
	 * transparent gradient. Otherwise the theme image and gradient are used, with the image at
	 * bgImgTransparency percent. That branch needs bgImg to be non-null; an empty bgImg passes a
	 * null Uri.
	 */
	protected static void applyMainBackground(Project project, View v) {
		v.setBackgroundDrawable(null);
		if (v.getBackground()!=null)
			v.getBackground().setCallback(null);
		String bgImg="";
		if (v instanceof MMDLinearLayout)
			bgImg=((MMDLinearLayout)v).getBackgroundPicture();
		else if (v instanceof MMDRelativeLayout)
			bgImg=((MMDRelativeLayout)v).getBackgroundPicture();
		if (bgImg!=null && !bgImg.equals(""))
		{
			v.setBackgroundDrawable(imageGradientDrawable("#00000000", "#00000000", AppUtils.getAppFileUri((Activity)v.getContext(),bgImg), v,100));
		}
		else
		if (project.theme.mainArea.bgImg!=null&&
			project.theme.mainArea.startColor!=null&&
			project.theme.mainArea.endColor!=null)
		{
						
			Uri appFileUri=null;
			if (!project.theme.mainArea.bgImg.equals(""))
				appFileUri=AppUtils.getAppFileUri((Activity)v.getContext(),project.theme.mainArea.bgImg);
					
			v.setBackgroundDrawable(
				imageGradientDrawable(project.theme.mainArea.startColor, project.theme.mainArea.endColor, appFileUri, v,project.theme.mainArea.bgImgTransparency));

		}
	}
	public static  void refreshBackground(View v)
	{ 
			// Views not yet laid out are skipped, because the image is loaded at a size taken from
			// the view's dimensions.
			if (v==null || v.getWidth()==0 || v.getHeight()==0)
				return;
			int id=v.getId();
			GlobalState state=AppUtils.initAppState(v.getContext());
			Project project=state.getProject();

			if (id==R.id.activitymainlayout)
			{
				applyMainBackground(project, v);
			}
		
	}
	public static void releaseBackground(View v)
	{
		if (v.getId()==R.id.activitymainlayout)
		{
			Drawable recycledDrawable=v.getBackground();
			releaseDrawable(recycledDrawable); 
		}
	}
	/**
	 * Clears callbacks recursively, and for layered drawables replaces each layer with an empty
	 * ColorDrawable after releasing it.
	 */
	protected static void releaseDrawable(Drawable d)
	{
		if (d!=null)
		{
			d.setCallback(null);
			if (d instanceof LayerDrawable)
			{
				LayerDrawable l= (LayerDrawable)d;
				for (int i=0; i<l.getNumberOfLayers();i++)
				{
					releaseDrawable(l.getDrawable(i));
					l.setDrawableByLayerId(i,new ColorDrawable());
				}
			}
		}
	}
	/**
	 * Expects "#RRGGBB" and puts an alpha byte, scaled from a 0–100 percent, in front. For
	 * example, ("#3366CC", 50) gives 255*50/100 = 127, so the result is "#7f3366CC". A value of 0
	 * is padded to "00".
	 */
	public static String withAlpha(String hex, int alpha)
	{
		String opacity=Integer.toHexString(255*alpha/100);
		if (opacity.length()==1)
			opacity="0"+opacity;
		
		hex="#"+opacity+hex.substring(1);		
		return hex;
	}
	/**
	 * Treats height as dp; applyLayoutHeight converts it to pixels.
	 */
	public static void setViewHeight(View v, int height)
	{
		applyLayoutHeight(v, height);
	}
	/**
	 * Also converts height from dp, through the same helper as setViewHeight.
	 */
	public static void setViewHeightPx(View v, int height)
	{
		applyLayoutHeight(v, height);
	}
	/**
	 * A null view, a zero height or missing layout params leave the view unchanged.
	 */
	protected static void applyLayoutHeight(View v, int height) {
		if (v!=null && height!=0)
		{
			
			ViewGroup.LayoutParams lp=v.getLayoutParams();
			if (lp!=null)
			{
				lp.height=AppUtils.dpToPx(v.getContext(), height);
				v.setLayoutParams(lp);	
			}	
		}
	}
	private static Drawable verticalGradient(String startColor,String endColor, int height)
	{
		// The gradient runs from y=0 to y=height, and CLAMP repeats the end colors beyond that
		// range.
		LinearGradient grad = new LinearGradient(0, 0, 0, height,new int[]{Color.parseColor(startColor),Color.parseColor(endColor)},new float[]{0f, 1f}, Shader.TileMode.CLAMP); //TileMode.MIRROR is also possible here.
		ShapeDrawable shape = new ShapeDrawable();
		shape.getPaint().setShader(grad);
		return shape;
	}
	private static Drawable gradientStateDrawable(String from,String to, int height)
	{
		LinearGradient grad = new LinearGradient(0, 0, 0, height,new int[]{Color.parseColor(from),Color.parseColor(to)},new float[]{0f, 1f}, Shader.TileMode.CLAMP); //TileMode.MIRROR is also possible here.
		RectShape rect = new RectShape();
		ShapeDrawable sh = new ShapeDrawable(rect);
		sh.getPaint().setShader(grad);
		GradientDrawable gd=new GradientDrawable();
		gd.setColor(Color.parseColor("#00000000"));
		StateListDrawable sd=new StateListDrawable();
		
	
		// A StateListDrawable uses the first entry that matches. The first entry matches only when
		// none of selected, pressed or focused is set.
		sd.addState(new int[] { -stateSelected,-statePressed,-stateFocused}, gd); 
		sd.addState(new int[] { stateFocused }, sh);
		sd.addState(new int[] { stateSelected }, sh); 
		sd.addState(new int[] { statePressed }, sh);
		return sd;
	}
	/**
	 * Same as gradientStateDrawable, except that the selected state shows the transparent drawable
	 * instead of the gradient.
	 */
	private static Drawable gradientStateDrawableSelectable(String from,String to, int height)
	{
		LinearGradient grad = new LinearGradient(0, 0, 0, height,new int[]{Color.parseColor(from),Color.parseColor(to)},new float[]{0f, 1f}, Shader.TileMode.CLAMP); //TileMode.MIRROR is also possible here.
		RectShape rect = new RectShape();
		ShapeDrawable sh = new ShapeDrawable(rect);
		sh.getPaint().setShader(grad);
		GradientDrawable gd=new GradientDrawable();
		gd.setColor(Color.parseColor("#00000000"));
		StateListDrawable sd=new StateListDrawable();
		
	
		sd.addState(new int[] { -stateSelected,-statePressed,-stateFocused}, gd); 
		sd.addState(new int[] { stateFocused }, sh);
		sd.addState(new int[] { stateSelected }, gd); 
		sd.addState(new int[] { statePressed }, sh);
		return sd;
	}
	private static Drawable imageGradientDrawable(String from,String to, Uri appFileUri,View appView, int alpha)
	{
		int[] grad=new int[]{Color.parseColor(from),Color.parseColor(to)};
		GradientDrawable gd=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, grad);
		
		// The image is requested at twice the smaller view dimension. A 0-size view gives a size
		// hint of 0.
		int preLoadSize=Math.min(appView.getWidth(),appView.getHeight())*2;
		// grab background image
		InputStream is=ImageUtils.openScaledStream(appView.getContext(),appFileUri,preLoadSize);
		if (is!=null)
		{
			try
			{
				Bitmap b = BitmapFactory.decodeStream(is);
				
				try
				{
					is.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				Drawable layers[]={gd,new BitmapDrawable(b)};
				((BitmapDrawable)layers[1]).setAlpha(255*alpha/100);
				LayerDrawable drawable=new LayerDrawable(layers);
				return drawable;
			}
			catch (java.lang.OutOfMemoryError err)
			{
				try
				{
					is.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				Drawable layers[]={gd};
				LayerDrawable drawable=new LayerDrawable(layers);
				return drawable;
			}
		}
		else
		{
			// With no stream, the background is the gradient alone.
			Drawable layers[]={gd};
			LayerDrawable drawable=new LayerDrawable(layers);
			return drawable;
		}
		
	}
	/**
	 * The normal state uses the top-to-bottom gradient. Focus, selection and press use the same
	 * colors reversed, both with a 1 px gray stroke and radius 7.
	 */
	private static Drawable strokedButtonDrawable(String from,String to, int height)
	{
		
		int cornerRad=7;
		float[] rad=new float[]{cornerRad,cornerRad,cornerRad,cornerRad,cornerRad,cornerRad,cornerRad,cornerRad};
		int[] grad=new int[]{Color.parseColor(from),Color.parseColor(to)};
		GradientDrawable gd=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, grad);
		gd.setStroke(1, Color.GRAY);
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setCornerRadii(rad);
		
		
		GradientDrawable gdBright=new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, grad);
		gdBright.setStroke(1, Color.GRAY);
		gdBright.setShape(GradientDrawable.RECTANGLE);
		gdBright.setCornerRadii(rad);
		
		StateListDrawable sd=new StateListDrawable();
		
	
		sd.addState(new int[] { -stateSelected,-statePressed,-stateFocused}, gd); 
		sd.addState(new int[] { stateFocused }, gdBright); 
		sd.addState(new int[] { stateSelected }, gdBright); 
		sd.addState(new int[] { statePressed }, gdBright);
		return sd;
	}
	
	private static int defaultRadius=11;
	public static Drawable roundedDrawable(Context ctx, int radius, int color)
	{
		GradientDrawable gd=new GradientDrawable();
		// setCornerRadius takes pixels, so radius is not converted from dp.
		gd.setCornerRadius(radius);
		gd.setColor(color);
		return gd;
	}
	/**
	 * Gives the normal color when none of selected, pressed or focused is set, and the active
	 * color for each of them.
	 */
	public static ColorStateList colorStateList(String defaultClr, String selectedClr)
	{
	
		int normal=Color.parseColor(defaultClr); 
		int active=Color.parseColor(selectedClr);
		
		int[][] states = new int[][] {
		        new int[] { -stateSelected,-statePressed,-stateFocused},		
		        new int[] { stateFocused}, 	
		        new int[] { stateSelected }, 			
		        new int[] { statePressed }, 
		        
		    };
		    int[] colors = new int[] {
		        normal,
		        active,
		        active,
		        active,
		        
		    };
		return new ColorStateList(states, colors);
	}
	private static Drawable threeStopGradient(String startColor, String midColor, String endColor,
			int width,int height)
	{ 
		// this requires width >200px !
		LinearGradient grad = new LinearGradient(100, 0, width-100, height,new int[]{Color.parseColor(startColor),Color.parseColor(midColor),Color.parseColor(endColor)},new float[]{.1f,.5f, 0.9f}, Shader.TileMode.CLAMP); //TileMode.MIRROR is also possible here.
		ShapeDrawable shape = new ShapeDrawable();
		shape.getPaint().setShader(grad);
		return shape;
	}
	
	public static Paint mirroredShinePaint(int width, int height)
	{
        Paint paint = new Paint();
        // MIRROR reflects the translucent white-to-black gradient every height pixels.
        paint.setShader(new LinearGradient(0f, 0f, 0f, height , Color.parseColor("#70FFFFFF"),
        		Color.parseColor("#70000000"),
                Shader.TileMode.MIRROR));
		return paint;
	}
	/**
	 * These are framework attribute ids. In the state arrays a negated id means the state must be
	 * absent.
	 */
	static int stateSelected=android.R.attr.state_selected; 
	static int stateFocused=android.R.attr.state_focused;
	static int statePressed=android.R.attr.state_pressed;

}
