/*
 * Scroll container that lays its children out in a vertical LinearLayout. A non-empty title in the
 * settings switches it to data-source mode: createView shows a loading view and starts a fetch.
 * deliver later replaces that view with one control per delivered list item, each built from the
 * first child component and kept in fallbackChildren. Lifecycle calls go to the static children or
 * to the generated controls, whichever set the mode selects, and skip any control without a view.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.brinetec.keycc8b1917.R;
import com.brinetec.controls.MMDScrollView;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.DataSourceManager;
import com.brinetec.app.model.DataSourceBaseObject;
import com.brinetec.app.model.DataSourceParams;
import com.brinetec.app.model.DataSourceList;
import com.brinetec.app.model.VerticalScrollComponent;
import com.brinetec.app.model.ResultCallback;
import com.brinetec.app.model.ScreenLayoutUtils;

import java.util.ArrayList;

/**
 * Shows its children stacked vertically in a scroll view. When a data source is set,
 * one copy of the first child is shown for each item of the delivered data instead.
 */
public class VerticalScrollControl extends GroupControl implements ResultCallback {

	/** Settings component */
	protected VerticalScrollComponent settings;
	/**
	 * Decided in createView; the lifecycle methods read it to choose between children and
	 * fallbackChildren.
	 */
	protected boolean dataSourceMode;
	protected DataSourceManager dataLoader = null;

	/**
	 * Carries the resolved data source that is passed to startFetch.
	 */
	DataSourceParams dataRequest;

	public VerticalScrollControl(Context ctx, Component model) {
		super(ctx, model);
		settings = (VerticalScrollComponent)model;
		dataRequest = new DataSourceParams();
	}

	/** {@inheritDoc} */
	@Override
	public void createView(ViewGroup container, Bundle savedInstanceState) {
		// Init layout
		LayoutInflater inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.ctvscroll, container, false);
		MMDScrollView mainLayout = (MMDScrollView)view;
		mainLayout.setControl(this);
		mainLayout.setBackgroundColor(model.borderColor, model.borderWidth);
		mainLayout.setBorder(model.textColor, model.paddingLeft);
		mainLayout.setCornerRadius(model.paddingTop);

		LinearLayout l = (LinearLayout)view.findViewById(R.id.container);
		l.setBaselineAligned(false);

		// The literal string "null" counts as no title, the same as null and the empty string.
		if (settings.title != null && !settings.title.equals("null") && !settings.title.equals("")) {
			dataSourceMode = true;
		} else {
			dataSourceMode = false;
		}

		if (dataSourceMode) {
			// Data source mode: show the loading view and wait for a delivered result
			fallbackChildren = new ArrayList<AbstractControl>();
			View loadingView = inflater.inflate(R.layout.loading, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER;
			loadingView.setLayoutParams(lp);
			l.addView(loadingView);
			dataLoader = new DataSourceManager(this, context);
			String srcUrl = settings.title;
			DataSourceBaseObject src = DataSourceManager.resolveDataSource(this);
			if (src != null) {
				// The title serves as the source URL and is resolved as a template against the
				// data source when there is one.
				srcUrl = src.resolveTemplate(context, srcUrl);
			}
			dataLoader.setSourceUrl(srcUrl);
			dataRequest.source = src;
			// This control is handed to the DataSourceManager as its ResultCallback, so the result
			// arrives through deliver.
			dataLoader.startFetch(dataRequest);
		} else {
			// Normal mode: Create the static views and add them
			for (int i = 0; i < children.size(); i++) {
				children.get(i).createView((ViewGroup)this.view, savedInstanceState);
				View v = children.get(i).getView();
				this.addChildView(children.get(i), v, l);
			}
		}

		ScreenLayoutUtils.setPaddingDp(view, model.outerInsets.left, model.outerInsets.top,
				model.outerInsets.right, model.outerInsets.bottom);

		// Final updates
		if (settings.columns == 0) {
			l.setGravity(Gravity.TOP);
		} else if (settings.columns == 1) {
			l.setGravity(Gravity.CENTER);
		} else {
			l.setGravity(Gravity.BOTTOM);
		}
	}

	/**
	 * Adds a child's view at wrap-content size and skips a null view. A child whose model is not
	 * visible gets weight 1, and a visible one gets weight 0. margin selects the horizontal
	 * gravity: 0 left, 1 center, anything else right. The child's inner insets become margins in
	 * dp.
	 */
	private void addChildView(AbstractControl child, View childView, ViewGroup parent) {
		if (childView == null) {
			return;
		}

		LinearLayout.LayoutParams lla = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		if (child.model.visible) {
			lla.weight = 0f;
		} else {
			lla.weight = 1.0f;
		}
		if (child.model.margin == 0) {
			lla.gravity = Gravity.LEFT;
		} else if (child.model.margin == 1) {
			lla.gravity = Gravity.CENTER;
		} else {
			lla.gravity = Gravity.RIGHT;
		}

		ScreenLayoutUtils.setMarginDp(lla, this.view, child.model.innerInsets.left,
				child.model.innerInsets.top, child.model.innerInsets.right, child.model.innerInsets.bottom);

		childView.setLayoutParams(lla);
		parent.addView(childView);
	}

	/** {@inheritDoc} */
	@Override
	public void onStart() {
		System.err.println("vscrollct dataSourceMode=" + dataSourceMode);
		// in data source mode the items made from the first child are shown
		ArrayList<AbstractControl> shown = dataSourceMode ? fallbackChildren : children;
		// Only controls that already have a view are started.
		for (int i = 0; i < shown.size(); i++) {
			if (shown.get(i).getView() != null) {
				shown.get(i).onStart();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onStop() {
		ArrayList<AbstractControl> shown = dataSourceMode ? fallbackChildren : children;
		for (int i = 0; i < shown.size(); i++) {
			if (shown.get(i).getView() != null) {
				shown.get(i).onStop();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onPause() {
		ArrayList<AbstractControl> shown = dataSourceMode ? fallbackChildren : children;
		for (int i = 0; i < shown.size(); i++) {
			if (shown.get(i).getView() != null) {
				shown.get(i).onPause();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onResume() {
		ArrayList<AbstractControl> shown = dataSourceMode ? fallbackChildren : children;
		for (int i = 0; i < shown.size(); i++) {
			if (shown.get(i).getView() != null) {
				shown.get(i).onResume();
			}
		}
	}

	@Override
	public void deliver(DataSourceBaseObject result) {
		LinearLayout l = (LinearLayout)view.findViewById(R.id.container);
		// Removes the loading view and, on a repeated delivery, the items already shown.
		l.removeAllViews();

		if (result == null) {
			Log.w("BrineTec", "No data source data. Not showing any dynamic item");
		} else if (settings.children.size() == 0) {
			Log.w("BrineTec", "No child found at index 0 to be used as a template for dynamic content");
		} else {
			DataSourceList list = result.toList();
			if (list == null) {
				Log.w("BrineTec", "VScrollCT: no reference list found. Not showing any dynamic item");
			} else {
				for (int i = 0; i < list.items.size(); i++) {
					// Each item gets a fresh control built from the first child component, with
					// this control as its parent and the item set as its value before its view is
					// created, so the item's data is in place when the view is built.
					AbstractControl newChild = settings.children.get(0).createView(context);
					newChild.parent = this;
					fallbackChildren.add(newChild);
					newChild.setValue(list.items.get(i));
					newChild.createView(l, null);
					View v = newChild.getView();
					this.addChildView(newChild, v, l);
				}
			}
		}
	}
}
