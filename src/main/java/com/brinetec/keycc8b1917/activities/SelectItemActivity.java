/*
 * Shows a list of selectable entries configured by a FallbackStep found through the "stateid"
 * intent extra. onCreate builds the header title or image, the dock bottom bar and optional side
 * images from the step's fields, fills the list with a SelectItemAdapter over the step's entries
 * and attaches the click listeners, then adds a banner ad when allowed. The state machine is told
 * when this screen starts and, in onDestroy, when it stops, and a restart-broadcast receiver is
 * held over the same span.
 */
package com.brinetec.keycc8b1917.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.brinetec.keycc8b1917.R;
import com.brinetec.controls.MMDDock;
import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.app.model.ActivityTransitions;
import com.brinetec.app.model.AdManager;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.ControlProvider;
import com.brinetec.app.model.FallbackStep;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.Project;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.StyleHelper;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.keycc8b1917.social.SocialShare;

/**
 * This class provides an activity to show a set of selectable items, which can be clicked.
 */
public class SelectItemActivity extends Activity implements ControlProvider {

	/**
	 * Drives the whole layout: prefix is the header image, suffix and group the left image and its
	 * action, tag3 and section the right image and its action.
	 */
	FallbackStep listState;

	GlobalState globalState;

	protected Project stateManager;

	SelectItemRestartReceiver restartReceiver;

	/**
	 * Created only when ads are allowed, so every lifecycle call checks it for null.
	 */
	AdView adView = null;
    
	/**
	 * May be null after inflation, so each lifecycle forwarder checks it.
	 */
	private AbstractControl controller;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede the inflation below, since window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		controller = ScreenLayoutUtils.inflateMainScreen(this, R.layout.selectitem,  savedInstanceState);
        SocialShare.onCreate(this, savedInstanceState);

		globalState = AppUtils.initAppState(this);
		stateManager = globalState.getProject();

		String stateid = getIntent().getStringExtra("stateid");

		listState = (FallbackStep) stateManager.findState(this,stateid);

		// Apply rotation option for this activity
		ScreenLayoutUtils.applyRotationMode(this);

		// Marks this state as started in the state machine; onDestroy sends the matching stop.
		globalState.getStateMachine().onNotificationStart(this, listState);

		LinearLayout headerLayout = (LinearLayout) this.findViewById(R.id.stateheader);
		MMDDock dock = new MMDDock(this, listState);
		LinearLayout bottomBarLayout = (LinearLayout) this.findViewById(R.id.bottombar);
		bottomBarLayout.addView(dock, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT) );

		// The visible flag hides the header and clickable hides the bottom bar; GONE views take no
		// space.
		if (!listState.visible) { headerLayout.setVisibility(View.GONE); }
		if (!listState.clickable) { bottomBarLayout.setVisibility(View.GONE); }

		TextView title = (TextView) findViewById(R.id.statetitle);
		// An empty prefix shows the step's title as plain text; otherwise the title is hidden and
		// prefix is loaded as the header image.
		if(listState.prefix.equals("")) {
			title.setText(listState.title);
		}
		else {
			ImageView headerImage = (ImageView)findViewById(R.id.headerimg);
			title.setVisibility(View.GONE);
			headerImage.setVisibility(View.VISIBLE);
			AppUtils.loadImageInto(this,listState.prefix,headerImage,false);
		}

		// A non-empty suffix shows the left image as a square whose side is the bar height
		// converted from dp, e.g. 48 gives 48 by 48 dp; a click handler is added only if group is
		// non-empty.
		if (!listState.suffix.equals("")) {

			//download / update left image
			ImageView img = (ImageView)findViewById(R.id.leftimg);
			img.setVisibility(View.VISIBLE);

			//set size
			ViewGroup.LayoutParams p = img.getLayoutParams();
			p.width = AppUtils.dpToPx(this, globalState.getProject().theme.bottomBar.height);
			p.height = p.width;
			img.setLayoutParams(p);

			//set image
			AppUtils.loadImageInto(this,listState.suffix,img,false);

			if (!listState.group.equals("")) {
				img.setOnClickListener(new SelectItemLeftClickListener(this));
			}
		}

		// Same steps for the right image, with tag3 as the picture and section deciding whether a
		// tap is wired.
		if (!listState.tag3.equals("")) {

			//download / update right image
			ImageView img = (ImageView)findViewById(R.id.rightimg);
			img.setVisibility(View.VISIBLE);

			//set size
			ViewGroup.LayoutParams p = img.getLayoutParams();
			p.width = AppUtils.dpToPx(this, globalState.getProject().theme.bottomBar.height);
			p.height = p.width;
			img.setLayoutParams(p);

			//set image
			AppUtils.loadImageInto(this,listState.tag3,img,false);

			if (!listState.section.equals("")) {
				img.setOnClickListener(new SelectItemRightClickListener(this));
			}
		}

		//style the header and bottom heights
		StyleHelper.setViewHeight(
				this.findViewById(R.id.stateheader),stateManager.theme.bottomBar.height);
		// Both bars take the theme's bottom bar height, the header through setViewHeight and the
		// bottom bar through setViewHeightPx.
		StyleHelper.setViewHeightPx(
				this.findViewById(R.id.bottombar),stateManager.theme.bottomBar.height);

		// The list shows the step's entries, each row built from the text layout, and a tap is
		// handled by SelectItemClickListener.
		SelectItemAdapter adapter = new SelectItemAdapter(this,getBaseContext(), R.layout.text, listState.entries);

		final ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SelectItemClickListener(this));


		//try to load the adview
		if( !AppUtils.getDeviceId2(this).equals("emulator") && AdManager.isBannerAdsEnabled(this)  && listState.enabled)
		{
			// Reached only when the device id is not "emulator", banner ads are enabled and the
			// step's enabled flag is set.
			adView = new AdView(this);
			adView.setAdUnitId(AdManager.getBannerUserId(this));
			adView.setAdSize(AdSize.a);
			LinearLayout adContainer = (LinearLayout)this.findViewById(R.id.adcontainer);
			adContainer.addView(adView);

			// Unlike the page activity, this request is built with no extra builder settings.
			AdRequest request = new AdRequest.Builder().a();
			adView.loadAd(request);
		}

		// Register the receiver
		restartReceiver = new SelectItemRestartReceiver(this);
		// Kept until onDestroy unregisters the same instance.
		registerReceiver(restartReceiver, new IntentFilter("com.brinetec.Restart"));
        ActivityTransitions.playGoAnimation(this);

	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Every returning result closes the slide menu and plays the back transition first.
	    ScreenLayoutUtils.closeSlideMenu( this);
	    ActivityTransitions.playBackAnimation(this);

	    switch (resultCode)
	    {
	    // A result code of 1 makes this screen finish through the state machine as well; any other
	    // code only gets the animation.
	    case 1:
	    	Log.v("Make me Droid","Cascade close: activity "+this);        
	    	AppUtils.initAppState(this).getStateMachine().finishWithResult(this);        
	    	break;
	    }
	    
	    super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts as true, so back counts as consumed even when it only hid the ad bubble.
		boolean bRet = true;

		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {

			// An open ad bubble takes the first back press; only with no bubble does the state
			// machine go back from this step.
			if(!AdManager.hideBubble()) {
				AppUtils.initAppState(this).getStateMachine().goBack(this, listState);
			}
		}

		else if (keyCode == android.view.KeyEvent.KEYCODE_MENU) {

			// The state machine handles the menu key first, and the framework default runs only
			// when it returns false.
			bRet = AppUtils.initAppState(this).getStateMachine().onMenuKey(keyCode, event, this, listState);

			if (!bRet)
				bRet = super.onKeyDown(keyCode, event);

		}

		else
			bRet = super.onKeyDown(keyCode, event);

		return bRet;
	}

	@Override
	public void onDestroy() {
		SocialShare.onDestroy(this);
        if(adView!=null) adView.a();
        super.onDestroy();
		Log.v("BrineTec", "SelectItemActivity is being destroyed");

		// Ends the span opened by onNotificationStart in onCreate, for the same step.
		AppUtils.initAppState(this).getStateMachine().onNotificationStop(this, listState);

		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(restartReceiver);

	}  

	/**
	 * Pauses the ad, the social features and the screen control
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		
		if(adView!=null) adView.b();
		SocialShare.onPause(this);
		
		if (controller != null) 
			controller.onPause();

	}

	/**
	 * Resumes the ad, the social features and the screen control
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		if(adView!=null) adView.c();
		SocialShare.onResume(this);
		

		if (controller != null) 
			controller.onResume();


		// Runs on every resume, so the ad hook is reached each time the screen returns to the
		// foreground.
		AdManager.showAd(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (controller != null) 
			controller.onStart();
		// Pairs with releaseBackground in onStop, so the background is set up again whenever the
		// screen becomes visible.
		StyleHelper.refreshBackground(this.findViewById(R.id.activitymainlayout));

	}

	@Override
	public void onStop() {
		if (controller != null) 
			controller.onStop();
		StyleHelper.releaseBackground(this.findViewById(R.id.activitymainlayout));
		// Requests a collection right after the background is released; the runtime may ignore it.
		Runtime.getRuntime().gc();
		super.onStop();
	}

	@Override
	public AbstractControl getControl() {
		// Returns null to ControlProvider callers; the inflated controller is only driven through
		// lifecycle calls.
		return null;
	}

    @Override
    public boolean dispatchTouchEvent (MotionEvent ev) {
    	// Normal dispatch runs first and TouchDispatcher decides the final result from it and the
    	// event.
    	return TouchDispatcher.dispatchTouch(super.dispatchTouchEvent(ev), ev);
    	
    }
}
