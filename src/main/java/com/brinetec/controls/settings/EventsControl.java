/*
 * Events control showing app events as pages of a non-circular gallery. Building the view puts a
 * loading view in the gallery and starts an EventsFetchTask. The task calls back showEvents with
 * the events read, or null. showEvents removes the loading view and, for a non-null array, sets an
 * EventListAdapter. Release cancels a task still running.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brinetec.app.R;
import com.brinetec.controls.MMDCustomGallery;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.ScreenLayoutUtils;

import org.json.JSONArray;

/**
 * The events control: a swiping gallery with one page per event of the app,
 * fetched from the app's server.
 */
public class EventsControl extends AbstractControl {

	protected FrameLayout galleryLayout;
	protected MMDCustomGallery gallery;
	protected View loadingView = null;
	/**
	 * Held so release can cancel it; null once released.
	 */
	protected EventsFetchTask fetchTask = null;

	public EventsControl(Context context, Component model) {
		super(context, model);
	}

	@Override
	public void createView(ViewGroup parent, Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		galleryLayout = (FrameLayout) inflater.inflate(R.layout.ctgallery, parent, false);
		view = galleryLayout;

		gallery = (MMDCustomGallery) galleryLayout.findViewById(R.id.gallery);
		// The gallery stops at its first and last event instead of wrapping round.
		gallery.setIsGalleryCircular(false);
		gallery.setControl(this);
		gallery.setBackgroundImage(model.background);
		// Colours, border and radius come from these model fields as mapped here: borderColor and
		// borderWidth for the background, textColor and paddingLeft for the border, paddingTop for
		// the corner radius.
		gallery.setBackgroundColor(model.borderColor, model.borderWidth);
		gallery.setBorder(model.textColor, model.paddingLeft);
		gallery.setCornerRadius(model.paddingTop);

		loadingView = inflater.inflate(R.layout.loading, null);
		FrameLayout.LayoutParams loadingLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		loadingLp.gravity = Gravity.CENTER;
		loadingView.setLayoutParams(loadingLp);
		// The loading view fills the gallery and stays until showEvents removes it.
		gallery.addView(loadingView);

		// Each createView starts a new fetch, replacing the task reference.
		fetchTask = new EventsFetchTask(this);
		fetchTask.execute();

		ScreenLayoutUtils.setPaddingDp(this.gallery, model.outerInsets.left, model.outerInsets.top, model.outerInsets.right, model.outerInsets.bottom);
	}

	/** called by EventsFetchTask with the events read, or null */
	void showEvents(JSONArray events) {
		gallery.removeView(loadingView);
		// With null events, from a failed fetch or bad JSON, the gallery is left empty and no
		// error is shown.
		if (events != null) {
			gallery.setAdapter(new EventListAdapter(this, events));
		}
	}

	@Override
	public void release() {
		// Cancelling stops onProgressUpdate from calling showEvents after the control is gone.
		if (fetchTask != null) {
			fetchTask.cancel(true);
			fetchTask = null;
		}
	}
}
