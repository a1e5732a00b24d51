/*
 * Small screen that only inflates its layout, loads the global state and registers a receiver for
 * the restart action. It shares the HTML screen's handling of results, keys, touches and lifecycle
 * calls. Its WebView, step and controller fields are null-checked wherever they are used, so each
 * handler works whether or not they have been set.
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
import android.webkit.WebView;

import com.brinetec.keycc8b1917.R;
import com.brinetec.controls.BlankHolder;
import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.app.model.ActivityTransitions;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.ControlProvider;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.HtmlStep;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.keycc8b1917.social.SocialShare;

public class TestActivity extends Activity implements ControlProvider {
	
    protected HtmlStep state;
    WebView webView;
    TestRestartReceiver restartReceiver;

    //app config
    GlobalState globalState;    
    
    BlankHolder contentControl = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
	      setContentView(R.layout.testactivitylayout);
    	globalState = AppUtils.initAppState(this);
		restartReceiver = new TestRestartReceiver(this);
        // Paired with the unregister call in onDestroy; both run for every instance.
        registerReceiver(restartReceiver , new IntentFilter("com.brinetec.Restart"));
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Returning children first close the slide menu and play the back transition.
    	ScreenLayoutUtils.closeSlideMenu(this);

		ActivityTransitions.playBackAnimation(this);
		
		switch (requestCode) {
		// Only this request code is passed on to the state machine.
		case 11141121:
    		globalState.getStateMachine().onActivityResult(this, requestCode, resultCode, data);
			break;
		default:
			break;
		}
    	
		switch (resultCode) {
		// Result code 1 makes this screen finish through the state machine too.
		case 1:
			Log.v("Make me Droid", "Cascade close: activity " + this);
			AppUtils.initAppState(this).getStateMachine().finishWithResult(this);
			break;
		default:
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
		boolean result = true;
		// When a WebView with history exists, back steps through that history; otherwise any load
		// is stopped and the state machine leaves the current step.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView != null && webView.canGoBack())
				webView.goBack();
			else {
				if (webView != null)
					webView.stopLoading();
				AppUtils.initAppState(this).getStateMachine().goBack(this, state);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public void onDestroy() {
		Log.v("BrineTec", "ShowHTMLActivity is being destroyed");
		SocialShare.onDestroy(this);
		super.onDestroy();
		if (webView != null)
			webView.loadUrl("");
		unregisterReceiver(restartReceiver);
	}

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
		// Only the WebView's state is saved, and only when a WebView exists.
		if (webView != null)
			webView.saveState(savedInstanceState);
    }    
    
    /**
     * Left empty, so Activity's default restoring of view state does not run.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }
	
	@Override
	public void onPause() {
		super.onPause();
		SocialShare.onPause(this);
		if (controller != null)
			this.controller.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		SocialShare.onResume(this);
		if (controller != null)
			this.controller.onStop();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (controller != null)
			this.controller.onStart();
	}
    
	@Override
	public void onStop() {
		if (controller != null)
			this.controller.onResume();
		
	    // Asks for a garbage collection before the framework's stop; the runtime may ignore the
	    // request.
	    Runtime.getRuntime().gc();
		super.onStop();
	}	
    
    private AbstractControl controller;

	@Override
	public AbstractControl getControl() {
		return null;
	}
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// The framework's dispatch result and the event are passed to TouchDispatcher, whose
    	// answer is returned.
    	return TouchDispatcher.dispatchTouch(super.dispatchTouchEvent(ev), ev);
    }	

}
