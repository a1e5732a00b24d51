/*
 * Helpers for building and adjusting activity screens. The main path is inflateMainScreen, which
 * inflates a layout and passes it to wrapWithSlideMenu. That method builds the control of the
 * project's __slidemenu__ state, adds its view and then the screen to a SlideHolder with the id
 * slideHolder, and sets the holder as the content view. getSlideHolder and closeSlideMenu later
 * find the holder by that id, so they act only on screens built this way. Other helpers convert dp
 * values to pixels, map image scale modes and apply the project's forced orientation.
 */
package com.brinetec.app.model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView.ScaleType;

import com.agimind.widget.SlideHolder;
import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.app.R;

public class ScreenLayoutUtils {
	
	public static void setPaddingDp(android.view.View view, int left, int top, int right, int bottom) {
		Context context = view.getContext();
		view.setPadding(AppUtils.dpToPx(context, left),
				AppUtils.dpToPx(context, top),
				AppUtils.dpToPx(context, right),
				AppUtils.dpToPx(context, bottom));
	}
	
	/**
	 * Only sets the margins on lp; the caller must still attach lp to a view. The view argument
	 * only supplies the context for the dp conversion.
	 */
	public static void setMarginDp(ViewGroup.MarginLayoutParams lp, android.view.View view, int left, int top, int right, int bottom) {
		Context context = view.getContext();
		lp.setMargins(AppUtils.dpToPx(context, left),
				AppUtils.dpToPx(context, top),
				AppUtils.dpToPx(context, right),
				AppUtils.dpToPx(context, bottom));
	}
	
	public static AbstractControl inflateMainScreen(Activity activity, int layoutRes, Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root element's layout params from the XML are not
        // applied until the view is added to a container.
        View layoutView = inflater.inflate(layoutRes, null, false);
        // Try to wrap the screen with the slide menu and return the associated control
        return wrapWithSlideMenu(activity, layoutView, savedInstanceState);
	}
    
	public static AbstractControl wrapWithSlideMenu(Activity activity, View layoutView, Bundle savedInstanceState) {
		// Build the container
		SlideHolder slideHolder = new SlideHolder(activity);
		slideHolder.setId(R.id.slideHolder);
		
		// Looks up the state named __slidemenu__; the cast expects that state to be an ImageBlock.
		ImageBlock slideMenuElement = (ImageBlock) AppUtils.initAppState(activity).getProject().findState(activity, "__slidemenu__");
		// Each failure below falls back to showing the plain layout and returns null, so callers
		// must accept a screen with no slide menu control.
		if (slideMenuElement == null) {
			Log.e("BrineTec", "Slide menu: no slide menu screen found");
			activity.setContentView(layoutView);
			return null;
		}

		if (slideMenuElement.child == null) {
			Log.e("BrineTec", "Slide menu: no main control found");
			activity.setContentView(layoutView);
			return null;
		}
		
		// Try building the main control
		AbstractControl ctl = slideMenuElement.child.createView(activity);
		
		if (ctl == null) {
			Log.e("BrineTec", "Slide menu: no main control CT could be built");
			activity.setContentView(layoutView);
			return null;
		}
	
		// The control must create its view before getView can return it; no parent view is passed.
		ctl.createView(null, savedInstanceState);
		View controlView = ctl.getView();
		if (controlView == null) {
			Log.e("BrineTec", "Slide menu: no view returned by main control");
			activity.setContentView(layoutView);
			return null;
		}
		
		// Apply layout
		FrameLayout.LayoutParams standardLp = new FrameLayout.LayoutParams(AppUtils.dpToPx(activity, 250.0F), FrameLayout.LayoutParams.MATCH_PARENT);
		// The menu is 250 dp wide and fills the full height.
		controlView.setLayoutParams(standardLp);
		
		// Add the main menu
		slideHolder.addView(controlView);
		
		slideHolder.addView(layoutView);
		activity.setContentView(slideHolder);
		return ctl;
	}
	
	public static SlideHolder getSlideHolder(Activity activity) {
		View root = activity.findViewById(android.R.id.content);
		// Returns null when the content was not built by wrapWithSlideMenu, since then no view has
		// this id.
		return (SlideHolder) root.findViewById(R.id.slideHolder);
	}

	public static void closeSlideMenu(Activity activity) {
		SlideHolder layout = getSlideHolder(activity);
		// Does nothing on screens without a slide menu.
		if (layout != null)
			layout.c();
	}

	/**
	 * Returns null instead of throwing when the context does not implement ControlProvider.
	 */
	public static ControlProvider asControlProvider(Context context) {
		try {
			return (ControlProvider) context;
		} catch (ClassCastException e) {
			// Nothing
		}
		return null;
	}

	/** The scale type that shows a picture in a scale mode of the config */
	public static ScaleType scaleTypeOf(ImageScaleMode mode) {
		// Any other mode, null included, falls through to CENTER_INSIDE.
		if (mode == ImageScaleMode.MATCH_INSIDE)
			return ScaleType.FIT_CENTER;
		else if (mode == ImageScaleMode.FILL)
			return ScaleType.FIT_XY;
		else 
			return ScaleType.CENTER_INSIDE;
	}

	public static void applyRotationMode(Activity activity) {
		Project project = AppUtils.initAppState(activity).getProject();
		System.err.println("appRotationMode = " + project.theme.rotation.mode);
		// Any other rotation mode leaves the activity's requested orientation as it was.
		if (project.theme.rotation.mode == RotationMode.APP_ROTATION_MODE_FORCE_PORTRAIT) {
			activity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (project.theme.rotation.mode == RotationMode.APP_ROTATION_MODE_FORCE_LANDSCAPE) {
			activity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
}
