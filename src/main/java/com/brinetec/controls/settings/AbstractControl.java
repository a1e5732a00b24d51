/*
 * Base type for settings controls, holding the component model, context, view, parent group and
 * data source resolver. Most lifecycle and state hooks are empty defaults: getValue returns null,
 * isValid returns true and handleBack returns false, for subclasses to override. Sizes are derived
 * from the model, with zero meaning match parent.
 */
package com.brinetec.controls.settings;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.DataSourceBaseObject;
import com.brinetec.app.model.SizeUnit;

import java.io.Serializable;

public class AbstractControl implements Serializable {
	public Component model;
    protected Context context;
	protected View view;
    public GroupControl parent = null;
    
    public DataSourceBaseObject resolver = null;
    
    public AbstractControl(Context context, Component model) {
    	this.context = context;
    	this.model = model;
    }
    
	public void createView(ViewGroup parent, Bundle state) {
	}
	
    public View getView() {
    	return view;
    }
    
    public void release() {
    }
    
    public DataSourceBaseObject getResolver() {
    	return resolver;
    }
    
    public void setResolver(DataSourceBaseObject resolver) {
    	this.resolver = resolver;
    }
    
    public Object getValue() {
    	return null;
    }
    
    public boolean isValid() {
    	return true;
    }
    
    public void saveState(Bundle state) {
    }
    
    public void restoreState(Bundle state) {
    }
    
    public void onStart() {
    }
    
    public void onStop() {
    }
    
    public void onPause() {
    }
    
    public void onResume() {
    }
    
    /**
     * notify back button pressed by user
     * @return true if back button was handled
     */
    public boolean handleBack() {
    	return false;
    }
    
    /**
     * Any non-DataSourceBaseObject value is ignored, and the resolver stays as it was.
     */
    public void setValue(Object value) {
    	// a data item given to a template control becomes the data source of its children
    	if (value instanceof DataSourceBaseObject) {
    		resolver = (DataSourceBaseObject) value;
    	}
    }
    
    public Uri getUri() {
    	return null;
    }
    
    /**
     * The width comes from model.minSize, read in percent of screen width or in dp depending on
     * sizeUnit. For example, minSize 50 in percent on a screen 1080 px wide gives 50 * 1080 / 100
     * = 540. Integer division truncates the result.
     */
    public int getWidthPx() {
    	int result = 0;
    	if (model.minSize == 0) {
    		// match parent
    		result = ViewGroup.LayoutParams.MATCH_PARENT;
    	} else if (model.sizeUnit == SizeUnit.SIZE_UNIT_PERCENT) {
    		// Percent sizing casts the context to Activity, so it needs an Activity context. Any
    		// other context throws ClassCastException.
    		result = (model.minSize * AppUtils.getScreenWidth((Activity)context)) / 100;
    	} else {
    		result = AppUtils.dpToPx(context, model.minSize);
    	}
    	return result;
    }
    
    /**
     * The height comes from model.spacing under the same rules as getWidthPx, but measured against
     * screen height. For example, 25 percent of 1920 px gives 480.
     */
    public int getHeightPx() {
    	int result = 0;
    	if (model.spacing == 0) {
    		// match parent
    		result = ViewGroup.LayoutParams.MATCH_PARENT;
    	} else if (model.sizeUnit == SizeUnit.SIZE_UNIT_PERCENT) {
    		result = (model.spacing * AppUtils.getScreenHeight((Activity)context)) / 100;
    	} else {
    		result = AppUtils.dpToPx(context, model.spacing);
    	}
    	return result;
    }
}
