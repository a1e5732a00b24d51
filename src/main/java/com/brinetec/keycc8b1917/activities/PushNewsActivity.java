/*
 * Hosts a generic screen whose content is the child control of a PlainBlock state named by the
 * "stateid" intent extra. The control gets a data object, either restored from saved state or
 * taken from the global pending report. Its view is then wrapped in a slide menu, which yields a
 * second controller. The state machine is told a notification started the screen. Lifecycle calls
 * go to both controllers, and a "com.brinetec.Restart" receiver is registered once setup succeeds.
 */
package com.brinetec.keycc8b1917.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.brinetec.keycc8b1917.R;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.ActivityTransitions;
import com.brinetec.app.model.AdManager;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.CascadeHelper;
import com.brinetec.app.model.ControlProvider;
import com.brinetec.app.model.DataSourceBaseObject;
import com.brinetec.app.model.PlainBlock;
import com.brinetec.app.model.Project;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.StyleHelper;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.keycc8b1917.social.SocialShare;

public class PushNewsActivity extends Activity implements ControlProvider {
	protected PlainBlock controlState;
	protected Project stateManager;
	
	PushNewsRestartReceiver restartReceiver;
	GlobalState globalState;
	
	/**
	 * secondaryController comes from wrapWithSlideMenu. Both may stay null when setup stops early,
	 * hence the null checks everywhere.
	 */
	private AbstractControl controller, secondaryController;
	
	DataSourceBaseObject dataObject = null;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    requestWindowFeature(Window.FEATURE_NO_TITLE);

	    SocialShare.onCreate(this, savedInstanceState);
	    
	    globalState = AppUtils.initAppState(this);

		stateManager = globalState.getProject();
	    String stateid = getIntent().getStringExtra("stateid");
	    controlState = (PlainBlock) stateManager.findState(this, stateid);
	    
	    ScreenLayoutUtils.applyRotationMode(this);
	    
	    // With no child control, onCreate returns before creating controllers or registering the
	    // receiver, which is why onDestroy checks restartReceiver for null.
	    if (controlState.child == null) {
	    	Log.e("Make me Droid", "Free layout activity: no main control found");
	    	return;
	    }
	    
	    controller = controlState.child.createView(this);
	    
	    if (savedInstanceState != null) {
	    	// A restored object wins over the global pending report, so recreation does not depend
	    	// on global state.
	    	dataObject = (DataSourceBaseObject) savedInstanceState.getSerializable("dsobj");
	    } else {
	    	dataObject = globalState.takePendingReport();
	    }
	    // The resolver is set before createView so the view is built with its data available.
	    controller.setResolver(dataObject);
	    
	    controller.createView(null, savedInstanceState);
	    
	    secondaryController = ScreenLayoutUtils.wrapWithSlideMenu(this, controller.getView(), savedInstanceState);
	    
	    // The state machine learns that this state was opened from a notification before the
	    // header and bottom bar are sized.
	    globalState.getStateMachine().onNotificationStart(this, controlState);
	    
		StyleHelper.setViewHeight(findViewById(R.id.stateheader), stateManager.theme.bottomBar.height);
		StyleHelper.setViewHeightPx(findViewById(R.id.bottombar), stateManager.theme.bottomBar.height);
		
		// Register receiver for Restart intent
		restartReceiver = new PushNewsRestartReceiver(this);
		registerReceiver(restartReceiver, new IntentFilter("com.brinetec.Restart"));
		ActivityTransitions.playGoAnimation(this);
	}

	
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		ScreenLayoutUtils.closeSlideMenu(this);
		GlobalState globalState = AppUtils.initAppState(this);
		ActivityTransitions.playBackAnimation(this);
		// The state machine sees every result first; the cascade check below is handled on top of
		// that.
		globalState.getStateMachine().onActivityResult(this, requestCode, resultCode, data);
		
		switch (resultCode) {
			case 1:
				Log.v("Make me Droid", "Cascade close: activity " + this);
				// For a cascade close, CascadeHelper is reset before the state machine finishes
				// this activity with a result.
				CascadeHelper.reset();
				globalState.getStateMachine().finishWithResult(this);
				break;
		}
	
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}

		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rv = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is tried in order: dismiss the ad bubble, then let the controller
			// handle it, and only if neither does, the state machine goes back from controlState.
			// rv stays true, so the key is always consumed.
			if (!AdManager.hideBubble() && (controller == null || !controller.handleBack())) {
				AppUtils.initAppState(this).getStateMachine().goBack(this, controlState);
			}
		} else {
			rv = super.onKeyDown(keyCode, event);
		}
			
		return rv;
	}
	
	@Override
	public void onDestroy() {
		SocialShare.onDestroy(this);

		super.onDestroy();
		Log.v("BrineTec", "FreeLayoutActivity is being destroyed");
		
		// The controller is released after the default teardown, then the receiver is unregistered
		// if it was ever registered.
		if (controller != null) controller.release();
	
	    // Unregister Restart receiver
		if (restartReceiver != null) unregisterReceiver(restartReceiver);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		SocialShare.onPause(this);
        
		if (controller != null) controller.onPause();
		if (secondaryController != null) secondaryController.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		SocialShare.onResume(this);
		
		if (controller != null) controller.onResume();
		if (secondaryController != null) secondaryController.onResume();
		
		AdManager.showAd(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		if (controller != null) controller.onStart();
		if (secondaryController != null) secondaryController.onStart();
		
		// The background refresh targets the controller's view, and onStop releases the same view.
		if (controller != null) StyleHelper.refreshBackground(controller.getView());
	}
	
	@Override
	public void onStop() {
		if (controller != null) controller.onStop();
		if (secondaryController != null) secondaryController.onStop();
		
		if (controller != null) StyleHelper.releaseBackground(controller.getView());
		
		Runtime.getRuntime().gc();
		
		super.onStop();
	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		return TouchDispatcher.dispatchTouch(super.dispatchTouchEvent(ev), ev);
	}
	
	
	@Override
	public AbstractControl getControl() {
		// Exposes the main controller, not the slide menu one.
		return controller;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved under "dsobj", the key onCreate reads back. The controller then adds its own state
		// to the same bundle.
		outState.putSerializable("dsobj", dataObject);
		if (controller != null) controller.saveState(outState);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle outState) {
		// Restoring is delegated entirely to the controller, which reads what it wrote in
		// saveState.
		if (controller != null) controller.restoreState(outState);
	}
	
}
