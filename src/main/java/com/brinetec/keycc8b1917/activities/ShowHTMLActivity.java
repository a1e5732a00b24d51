/*
 * Screen that shows one HTML step of the loaded project. onCreate looks the step up by the
 * "stateid" intent extra and builds the header, side icons and dock from its fields. It then fills
 * the WebView with either a template-resolved URL or inline HTML. Template values come from a data
 * source object that is kept across recreation in the saved-instance bundle under "dsi". The
 * inflated control, an optional banner and the social sharing helper receive the lifecycle calls,
 * and a receiver registered for the restart action in onCreate is removed in onDestroy.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.brinetec.keycc8b1917.R;
import com.brinetec.controls.MMDCompoundWebView;
import com.brinetec.controls.MMDDock;
import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.app.model.ActivityTransitions;
import com.brinetec.app.model.AdManager;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.ControlProvider;
import com.brinetec.app.model.DataSourceBaseObject;
import com.brinetec.app.model.DataSourceObject;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.HtmlStep;
import com.brinetec.app.model.Project;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.StyleHelper;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.keycc8b1917.social.SocialShare;

public class ShowHTMLActivity extends Activity implements ControlProvider {
	
	protected Project appModel;
    protected HtmlStep state;
    WebView webView;
    ShowHtmlRestartReceiver restartReceiver;
    //app config
    GlobalState globalState;    
    /**
     * Stays null unless the banner conditions in onCreate hold, which is why each lifecycle use of
     * it is null-checked.
     */
    AdView adView = null;
    /**
     * Resolves templates in the title, the HTML and the URL; once onCreate has finished it is
     * never null, and it is saved as a Serializable so it survives recreation.
     */
    DataSourceBaseObject textResolver = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	// Inflates the main layout and returns the control stored in controller; onPause,
    	// onResume, onStart and onStop pass their calls on to it when it is non-null.
    	controller = ScreenLayoutUtils.inflateMainScreen(this, R.layout.showhtml, savedInstanceState);
    	
    	SocialShare.onCreate(this, savedInstanceState);

    	//get active project, state and app info
    	globalState = AppUtils.initAppState(this);
    	appModel = globalState.getProject();
        String stateid = this.getIntent().getStringExtra("stateid");
		// The cast assumes the id names an HtmlStep; a different step type would throw
		// ClassCastException here.
		state = (HtmlStep) appModel.findState(this, stateid);
		
		ScreenLayoutUtils.applyRotationMode(this);
        
		globalState.getStateMachine().onNotificationStart(this, state);

	    // On recreation the resolver saved by onSaveInstanceState is reused; the instanceof test
	    // also rejects a missing key, because null is never an instance of a type.
	    if (savedInstanceState!=null && savedInstanceState.getSerializable("dsi") instanceof DataSourceBaseObject) {
	    	textResolver = (DataSourceBaseObject) savedInstanceState.getSerializable("dsi");
	    } else {
		    textResolver = new DataSourceObject();
		    // A fresh resolver is merged with the global state's pending report, and mergeFrom's
		    // return value replaces it; the null check below lets later code use it without
		    // guards.
		    textResolver = textResolver.mergeFrom(globalState.takePendingReport());
	    }
	   
	    if (textResolver == null) {
	       textResolver = new DataSourceObject();
	    }	      
    	
	    //header/footer
    	LinearLayout header = (LinearLayout) findViewById(R.id.stateheader);
    	MMDDock dock = new MMDDock(this, state);
        LinearLayout dockLayout = (LinearLayout) findViewById(R.id.bottombar);
        dockLayout.addView(dock, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        
        // Either flag being false removes the header or the dock from the layout (GONE) rather
        // than only making it invisible.
        if (!state.visible)
        	header.setVisibility(View.GONE);
        if (!state.clickable)
        	dockLayout.setVisibility(LinearLayout.GONE);
        
        //title and icons
        TextView statetitle = (TextView) findViewById(R.id.statetitle);
        // An empty before string gives a text title resolved from the fallbackKey template;
        // otherwise the text title is hidden and before is loaded as a header image. before must
        // be non-null.
        if (state.before.equals("")) {
        	statetitle.setText(textResolver.resolveTemplate(this, state.fallbackKey));
        } else {
        	ImageView headerimg = (ImageView) findViewById(R.id.headerimg);
        	statetitle.setVisibility(View.GONE);
        	headerimg.setVisibility(View.VISIBLE);
        	AppUtils.loadImageInto(this, state.before, headerimg, false);
		}
        // The left icon is made square, with both sides set to the theme's bottom-bar height
        // converted by AppUtils.dpToPx, and it only gets a click listener when start is non-empty.
        if (!state.after.equals("")) {
        	ImageView leftimg = (ImageView) findViewById(R.id.leftimg);
        	leftimg.setVisibility(View.VISIBLE);
        	ViewGroup.LayoutParams params = leftimg.getLayoutParams();
        	int size = globalState.getProject().theme.bottomBar.height;
			params.width = AppUtils.dpToPx(this, size);
			params.height = params.width;
			leftimg.setLayoutParams(params);
        	
        	AppUtils.loadImageInto(this, state.after, leftimg, false);
        	if (!state.start.equals(""))
        		leftimg.setOnClickListener(new ShowHtmlLeftImageClickListener(this));
        }
        // The right icon uses the same square sizing; it is shown when between is non-empty and is
        // clickable only when end is non-empty.
        if (!state.between.equals("")) {
        	ImageView rightimg = (ImageView) findViewById(R.id.rightimg);
        	rightimg.setVisibility(View.VISIBLE);
        	ViewGroup.LayoutParams params = rightimg.getLayoutParams();
        	int size = globalState.getProject().theme.bottomBar.height;
			params.width = AppUtils.dpToPx(this, size);
			params.height = params.width;
			rightimg.setLayoutParams(params);
        	
        	AppUtils.loadImageInto(this, state.between, rightimg, false);
        	if (!state.end.equals(""))
        		rightimg.setOnClickListener(new ShowHtmlRightImageClickListener(this));
        }
		
        //main content
        MMDCompoundWebView webContainer = (MMDCompoundWebView)findViewById(R.id.webview);
        webView =  webContainer.getWebView();
        
        // Fully transparent ARGB value, so the activity background shows behind the web content.
        webView.setBackgroundColor(0x00000000);
        
    	Log.d("BrineTec", "URL=" + state.emptyCheck);
        // Content is loaded only on a first start; on recreation the WebView restores its own
        // saved page and history instead.
        if (savedInstanceState == null) {
            String html = state.html;
            String url = state.emptyCheck;
            
            if(textResolver != null) {
                html = textResolver.resolveTemplate(this, html);
                url = textResolver.resolveTemplate(this, url);
            }
            if (url.equals("") || url.equals("http://")) {
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            }
            else {
            	webView.loadUrl(url);
            }
        } else {
        	webView.restoreState(savedInstanceState);
        }
        //adview
    	if (!AppUtils.getDeviceId2(this).equals("emulator") && AdManager.isBannerAdsEnabled(this) && state.enabled) {
    	      adView = new AdView(this);
    	      adView.setAdUnitId(AdManager.getBannerUserId(this));
    	      adView.setAdSize(com.google.android.gms.ads.e.a);
    	      LinearLayout adContainer = (LinearLayout) findViewById(R.id.adcontainer);
    	      adContainer.addView(adView);
    	      adView.a(new com.google.android.gms.ads.d().a());
    	}
        
        StyleHelper.setViewHeight(findViewById(R.id.stateheader), appModel.theme.bottomBar.height);
        StyleHelper.setViewHeightPx(findViewById(R.id.bottombar), appModel.theme.bottomBar.height);
		restartReceiver = new ShowHtmlRestartReceiver(this);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(restartReceiver , new IntentFilter("com.brinetec.Restart"));

		ActivityTransitions.playGoAnimation(this);
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Any returning child first closes the slide menu and plays the back transition; only then
    	// are the request and result codes checked.
    	ScreenLayoutUtils.closeSlideMenu(this);

		ActivityTransitions.playBackAnimation(this);
		
		switch (requestCode) {
		// Only this request code is passed to the state machine; other codes are not forwarded.
		case 11141121:
    		globalState.getStateMachine().onActivityResult(this, requestCode, resultCode, data);
			break;
		default:
			break;
		}
    	
		switch (resultCode) {
		// Result code 1 makes this activity finish through the state machine as well, so a child
		// can close this screen when it returns.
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
		// The nested if has no braces, so the else belongs to the canGoBack test. When hideBubble
		// returns true, the press is consumed and nothing else happens. Otherwise the WebView goes
		// back in its history, and only when there is no history is loading stopped and the state
		// machine asked to leave this step.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!AdManager.hideBubble())
			if (webView.canGoBack())
				webView.goBack();
			else {
				webView.stopLoading();
				AppUtils.initAppState(this).getStateMachine().goBack(this, state);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key goes to the state machine first and falls back to default handling only
			// when the state machine reports it unhandled.
			result = AppUtils.initAppState(this).getStateMachine().onMenuKey(keyCode, event, this, state);
			if (!result)
				result = super.onKeyDown(keyCode, event);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	//****INSTANCE STATE : ONDESTROY, ONSAVEINSTANCESTATE, ONPAUSE, ONSTOP, ONRESTORE
	@Override
	public void onDestroy() {
		Log.v("BrineTec", "ShowHTMLActivity is being destroyed");
		SocialShare.onDestroy(this);
		if (adView != null)
			adView.a();
		super.onDestroy();
		webView.loadUrl("");
		unregisterReceiver(restartReceiver);
	}

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (webView != null)
			webView.saveState(savedInstanceState);
		// Stored under the same "dsi" key that onCreate checks, so the two must change together.
		savedInstanceState.putSerializable("dsi", textResolver);
    }    
    
    /**
     * Left empty, so Activity's default restoring of view state is skipped; the WebView and the
     * resolver are restored in onCreate instead.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }
	
	@Override
	public void onPause() {
		super.onPause();
		if (adView != null)
			adView.b();
		SocialShare.onPause(this);
		if (controller != null)
			this.controller.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null)
			adView.c();
		SocialShare.onResume(this);
		if (controller != null)
			this.controller.onResume();
		// AdManager.showAd is called on every resume, after the ad view, the sharing helper and
		// the control have been resumed.
		AdManager.showAd(this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (controller != null)
			this.controller.onStart();
		// Paired with releaseBackground in onStop, so the background is refreshed each time the
		// activity becomes visible again.
		StyleHelper.refreshBackground(findViewById(R.id.activitymainlayout));
	}
    
	@Override
	public void onStop() {
		if (controller != null)
			this.controller.onStop();
		StyleHelper.releaseBackground(findViewById(R.id.activitymainlayout));
		
	    // Asks for a garbage collection before the framework's stop; the runtime is free to ignore
	    // the request.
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
    	// The framework dispatches the event first; its result and the event are then passed to
    	// TouchDispatcher, and TouchDispatcher's return value is what is reported.
    	return TouchDispatcher.dispatchTouch(super.dispatchTouchEvent(ev), ev);
    }
    
}
