/*
 * Shows a horizontally scrolling row of controls in one of two modes. In static mode the model's
 * children are created and laid out at once in createView. In dynamic mode, chosen when headerText
 * holds a value, a loading view is shown and the resolved headerText is handed to a
 * DataSourceManager, with this control as its ResultCallback. deliver then replaces the row with
 * one control per list item, each built from the first child template. The lifecycle methods
 * forward to whichever list is on screen, so createView must run before deliver and before them.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinetec.app.R;
import com.brinetec.controls.MMDHorizontalScrollView;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.DataSourceBaseObject;
import com.brinetec.app.model.DataSourceList;
import com.brinetec.app.model.DataSourceManager;
import com.brinetec.app.model.DataSourceParams;
import com.brinetec.app.model.HorizontalScrollComponent;
import com.brinetec.app.model.ResultCallback;
import com.brinetec.app.model.ScreenLayoutUtils;

import java.util.ArrayList;

public class HorizontalScrollControl extends GroupControl implements ResultCallback {
	protected HorizontalScrollComponent scrollModel;
	/**
	 * Created only in dynamic mode.
	 */
	protected DataSourceManager dataLoader = null;
	/**
	 * Set by createView; until then it is false, and the lifecycle methods walk the static
	 * children.
	 */
	protected boolean dynamic;
	/**
	 * Carries the resolved enclosing data source into the fetch; its source is assigned just
	 * before startFetch.
	 */
	DataSourceParams dataHolder;
	
	public HorizontalScrollControl(Context context, Component model) {
		super(context, model);
		scrollModel = (HorizontalScrollComponent) model;
		
		dataHolder = new DataSourceParams();
	}

	@Override
	public void createView(ViewGroup parent, Bundle savedState) {
		LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		view = factory.inflate(R.layout.cthscroll, parent, false);
		MMDHorizontalScrollView hsc = ((MMDHorizontalScrollView)view);
		hsc.setControl(this);		
		hsc.setBackgroundColor(model.borderColor, model.borderWidth);		
		hsc.setBorder(this.model.textColor, model.paddingLeft);		
		hsc.setCornerRadius(model.paddingTop);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.container);		
		ll.setBaselineAligned(false);
		
		// Dynamic mode check
		dynamic = scrollModel.headerText != null && !scrollModel.headerText.equals("null") && !scrollModel.headerText.equals("");
		
		if (dynamic) {
			// Each dynamic createView starts a fresh list, which the lifecycle methods use in
			// place of children.
			fallbackChildren = new ArrayList<AbstractControl>();
			// A placeholder shown until deliver clears the container.
			View loader = factory.inflate(R.layout.loading, null);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);		
          	llp.gravity = Gravity.CENTER;
          	loader.setLayoutParams(llp);
			ll.addView(loader);
			dataLoader = new DataSourceManager(this, context); 
			String pattern = scrollModel.headerText;
			// If no enclosing data source resolves, the pattern is fetched as written.
			DataSourceBaseObject source = DataSourceManager.resolveDataSource(this);			
			if (source != null) {
				pattern = source.resolveTemplate(context, pattern);
			}
			dataLoader.setSourceUrl(pattern);
			dataHolder.source = source;
			// The loader was constructed with this control, the callback that receives the result
			// through deliver.
			dataLoader.startFetch(dataHolder);
		} else {
			for (int i=0,n=children.size(); i<n; i++) {
				children.get(i).createView((ViewGroup)view, savedState);
				View v = children.get(i).getView();
				addChildView(children.get(i), v, ll);			
			}
		}

		ScreenLayoutUtils.setPaddingDp(view, 
				this.model.outerInsets.left, 
				this.model.outerInsets.top, 
				this.model.outerInsets.right, 
				this.model.outerInsets.bottom);
		
		if (scrollModel.columns == 0) {
			ll.setGravity(Gravity.LEFT);
		} else {
			if (scrollModel.columns == 1) {
				ll.setGravity(Gravity.CENTER);				
			} else {
				ll.setGravity(Gravity.RIGHT);
			}
		}
	}
	
	/**
	 * Shared by both modes. The rules match the horizontal bar: null views are skipped, a visible
	 * child gets weight 0 and any other gets 1, and margin 0, 1 and other values give top, centre
	 * and bottom gravity.
	 */
	private void addChildView(AbstractControl parm, View v, ViewGroup ll) {
		if (v!=null) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (parm.model.visible) 
				lp.weight = 0;
			else 
				lp.weight = 1;
			if (parm.model.margin == 0) {
				lp.gravity = Gravity.TOP;
			} else {
				if (parm.model.margin == 1) {
					lp.gravity = Gravity.CENTER;
				} else {
					lp.gravity = Gravity.BOTTOM;
				}					
			}
			// The margin is set against this control's own view, not the child view v.
			ScreenLayoutUtils.setMarginDp(lp, view, 
					parm.model.innerInsets.left, 
					parm.model.innerInsets.top, 
					parm.model.innerInsets.right, 
					parm.model.innerInsets.bottom);
			v.setLayoutParams(lp);
			ll.addView(v);
		}
	}
	
	@Override
	public void onStart() {
		// in data source mode the items made from the first child are shown
		ArrayList<AbstractControl> shown = dynamic ? fallbackChildren : children;
		for (int i=0; i<shown.size(); i++) {
			// Controls that have no view yet are skipped, here and in the other lifecycle
			// forwards.
			if (shown.get(i).getView() != null) shown.get(i).onStart();
		}
	}
	
	@Override
	public void onStop() {
		ArrayList<AbstractControl> shown = dynamic ? fallbackChildren : children;
		for (int i=0; i<shown.size(); i++) {
			if (shown.get(i).getView() != null) shown.get(i).onStop();
		}
	}
	
	@Override
	public void onPause() {
		ArrayList<AbstractControl> shown = dynamic ? fallbackChildren : children;
		for (int i=0; i<shown.size(); i++) {
			if (shown.get(i).getView() != null) shown.get(i).onPause();
		}
	}
	
	@Override
	public void onResume() {
		ArrayList<AbstractControl> shown = dynamic ? fallbackChildren : children;
		for (int i=0; i<shown.size(); i++) {
			if (shown.get(i).getView() != null) shown.get(i).onResume();
		}
	}

	@Override
	public void deliver(DataSourceBaseObject result) {
		// The container is emptied first, so the loading view disappears even when one of the
		// checks below returns early and leaves the row blank.
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.container);
		ll.removeAllViews();
		
		if (result==null) {
			Log.w("BrineTec", "No data source data. Not showing any dynamic item");
			return;
		}
		// Dynamic items need a template, and the first model child is the one used.
		if (scrollModel.children.size() == 0) {
			Log.w("BrineTec", "No child found at index 0 to be used as a template for dynamic content");
			return;
		}
		
		DataSourceList list = result.toList();		
		if (list == null) {
			Log.w("BrineTec", "HScrollCT: no reference list found. Not showing any dynamic item");
			return;
		} 
				
		// Example: a list of 3 items yields 3 controls from the template. Each gets its item
		// value, then its view is created and added to the row, and each is appended to
		// fallbackChildren.
		for (int i=0; i<list.items.size(); i++) {
			AbstractControl cc = scrollModel.children.get(0).createView(context);
          	cc.parent = this;
          	fallbackChildren.add(cc);
          	cc.setValue(list.items.get(i));
          	// The view must be created here because addChildView reads getView, which is null
          	// before this call.
          	cc.createView(ll, null);          		                	          	
          	addChildView(cc, cc.getView(), ll);
		}
	
	}
	
}
