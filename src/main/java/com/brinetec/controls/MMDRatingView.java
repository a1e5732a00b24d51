/*
 * Shows a rating as five star images from an inflated layout, where each star shows either the on
 * bitmap or the off bitmap, both loaded from the app's file store. setRating decides which bitmap
 * each star shows, so both pictures must be set before it is called. Changing a picture later does
 * not update the stars until setRating runs again. A touch-down registers the view with
 * TouchDispatcher without consuming the gesture.
 */
package com.brinetec.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinetec.keycc8b1917.R;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.app.model.TouchTarget;

public class MMDRatingView extends FrameLayout implements TouchTarget {
	
	private String onPicturePath = null;
	private String offPicturePath = null;
	
	Bitmap offBitmap = null;
	Bitmap onBitmap = null;
	
	private ImageView[] starViews;
	
	private double rating = 0;
	
	protected boolean wantsToShowPressed=false;
	
	public MMDRatingView(Context context) {
		super(context);
		initViews(null, 0);
	}
	
	public MMDRatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(attrs, 0);
	}
	
	public MMDRatingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(attrs, defStyle);
	}
	
	/**
	 * Inflates mmdrating_view and caches its five star ImageViews in order, for setRating and
	 * setStarClickListeners.
	 */
	private void initViews(AttributeSet attrs, int defStyle) {
		View view = View.inflate(getContext(), R.layout.mmdrating_view, null);
		this.addView(view);
		
		starViews = new ImageView[5];
		starViews[0] = (ImageView)view.findViewById(R.id.img1);
		starViews[1] = (ImageView)view.findViewById(R.id.img2);
		starViews[2] = (ImageView)view.findViewById(R.id.img3);
		starViews[3] = (ImageView)view.findViewById(R.id.img4);
		starViews[4] = (ImageView)view.findViewById(R.id.img5);
	}
	
	public void setOnPicture(String picturePath) {
		GlobalState appState = AppUtils.initAppState(getContext());
		onPicturePath = picturePath;
		// An OutOfMemoryError while loading is printed, and the previous on bitmap is kept.
		try {
			onBitmap = appState.getFileStore().loadBitmap(onPicturePath);
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}
		invalidate();
	}
	
	public void setOffPicture(String picturePath) {
		GlobalState appState = AppUtils.initAppState(getContext());
		offPicturePath = picturePath;
		// As in setOnPicture, running out of memory keeps the previous off bitmap.
		try {
			offBitmap = appState.getFileStore().loadBitmap(offPicturePath);
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}
		invalidate();
	}
	
	/**
	 * Every star is reset to off first. Star i then turns on when rating is at least i + 0.5, so
	 * ratings round half up: 2.6 lights three stars, 2.4 lights two, and anything below 0.5 lights
	 * none.
	 */
	public void setRating(double rating) {
		this.rating = rating;
		for (int i = 0; i < 5; i++) {
			starViews[i].setImageBitmap(offBitmap);
		}
		
		if ( rating >= 0.5 ) {
			starViews[0].setImageBitmap(onBitmap);
		}
		if ( rating >= 1.5 ) {
			starViews[1].setImageBitmap(onBitmap);
		}
		if ( rating >= 2.5 ) {
			starViews[2].setImageBitmap(onBitmap);
		}
		if ( rating >= 3.5 ) {
			starViews[3].setImageBitmap(onBitmap);
		}
		if ( rating >= 4.5 ) {
			starViews[4].setImageBitmap(onBitmap);
		}
		invalidate();
	}
	
	public double getRating() {
		return this.rating;
	}
	
	/**
	 * Attaches one listener per star, each one built with this view.
	 */
	public void setStarClickListeners() {
		starViews[0].setOnClickListener(new Rating1ClickListener(this));
		starViews[1].setOnClickListener(new Rating2ClickListener(this));
		starViews[2].setOnClickListener(new Rating3ClickListener(this));
		starViews[3].setOnClickListener(new Rating4ClickListener(this));
		starViews[4].setOnClickListener(new Rating5ClickListener(this));
	}

	/**
	 * Returns false after forwarding, so this view does not consume the gesture; star clicks go
	 * through the listeners set on the individual ImageViews.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if ( event.getAction()==MotionEvent.ACTION_DOWN ) {
			TouchDispatcher.registerTarget(this);
		}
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
	public void setWantsToShowSomething(boolean wantsToShowPressed) {
		this.wantsToShowPressed=wantsToShowPressed;
		
	}
}
