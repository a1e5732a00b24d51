/*
 * Shows a single feed entry as a page in a web view, where links can be followed and back steps
 * through the pages visited. onCreate finds the RssStreamState by the "stateid" extra and takes
 * the entry from the saved bundle when one exists, otherwise from the global state's selected
 * entry. It then builds the header, dock and side images, wraps the entry's content or summary in
 * an HTML page with fixed styling and an optional read-more link, and either loads that page or
 * restores the saved web view state. When banner ads are allowed an ad view is added and handed
 * the pause, resume and destroy calls, and onSaveInstanceState stores what onCreate reads back.
 */
package com.brinetec.keycc8b1917.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.brinetec.keycc8b1917.R;
import com.brinetec.controls.MMDCompoundWebView;
import com.brinetec.controls.MMDDock;
import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.app.model.ActivityTransitions;
import com.brinetec.app.model.AdManager;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.ControlProvider;
import com.brinetec.app.model.FeedEntry;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.Project;
import com.brinetec.app.model.RssStreamState;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.StyleHelper;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.keycc8b1917.social.SocialShare;

/**
 * Activity to provide a webview to read the article of a stream item.
 * 
 * Also it works as an embedded browser
 */
public class RSSStreamPageActivity extends Activity implements ControlProvider {

	protected RssStreamState screenState;

	GlobalState globalState;

	protected Project stateManager;

	protected String baseUrl ="";

	/**
	 * Read without null checks in onCreate, so the saved or selected entry has to be present when
	 * this screen opens.
	 */
	FeedEntry streamItem = null;

	/**
	 * Created only when ads are allowed, so every lifecycle call checks it for null.
	 */
	AdView adView = null;

	/**
	 * The inner view of the compound web view; back navigation and saving state both go through
	 * it.
	 */
	WebView webView;
	/**
	 * Full page markup assembled in onCreate from the entry and the fixed header.
	 */
	String html;

	PageRestartReceiver restartReceiver;
    
	/**
	 * May be null after inflation, so each lifecycle forwarder checks it.
	 */
	private AbstractControl controller;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to precede the layout inflation below, since window features cannot be requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		controller = ScreenLayoutUtils.inflateMainScreen(this, R.layout.rssstreampage,  savedInstanceState);
        SocialShare.onCreate(this, savedInstanceState);

        
		globalState = AppUtils.initAppState(this);
		stateManager = globalState.getProject();

		String stateid = getIntent().getStringExtra("stateid");

		// Gets the state for this activity with the given state id
		screenState = (RssStreamState)stateManager.findState(this,stateid);

		// Apply rotation option for this activity
		ScreenLayoutUtils.applyRotationMode(this);

		// On recreation the entry comes from the bundle filled by onSaveInstanceState, so the page
		// does not depend on the global selection at that point.
		if(savedInstanceState!=null)
		{
			streamItem = (FeedEntry) savedInstanceState.getSerializable("streamItem");

		}
		else
		{
			streamItem = globalState.getSelectedFeedEntry();
		}

		LinearLayout headerLayout = (LinearLayout) this.findViewById(R.id.stateheader);
		MMDDock dock = new MMDDock(this, screenState);
		LinearLayout bottomBarLayout = (LinearLayout) this.findViewById(R.id.bottombar);

		bottomBarLayout.addView(dock, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));

		// The visible flag hides the header and clickable hides the bottom bar; GONE views take no
		// space.
		if (!screenState.visible) { headerLayout.setVisibility(View.GONE); }
		if (!screenState.clickable) { bottomBarLayout.setVisibility(View.GONE); }

		if(streamItem.link!=null && streamItem.link.length() > 0 )
		{
		}

		TextView title = (TextView) findViewById(R.id.statetitle);

		// Without a headerImage the entry title is shown, parsed as HTML; otherwise the title is
		// hidden and the header image loaded instead.
		if(screenState.headerImage.equals(""))
		{
			title.setText(Html.fromHtml(streamItem.title));
		}
		else
		{

			ImageView headerImage = (ImageView)findViewById(R.id.headerimg);
			title.setVisibility(View.GONE);
			headerImage.setVisibility(View.VISIBLE);
			AppUtils.loadImageInto(this,screenState.headerImage,headerImage,false);
		}


		// For a non-empty leftImage the view becomes a square whose side is the bar height
		// converted from dp, e.g. 48 gives 48 by 48 dp; a tap action is wired only if leftClick is
		// set.
		if (!screenState.leftImage.equals("")) {

			//download / update left image
			ImageView img = (ImageView) findViewById(R.id.leftimg);
			img.setVisibility(View.VISIBLE);

			//set size
			ViewGroup.LayoutParams p = img.getLayoutParams();
			p.width = AppUtils.dpToPx(this, globalState.getProject().theme.bottomBar.height);
			p.height = p.width;
			img.setLayoutParams(p);

			//set image
			AppUtils.loadImageInto(this, screenState.leftImage, img,false);

			if (!screenState.leftClick.equals("")) {
				img.setOnClickListener(new PageLeftImageClickListener(this));
			}
		}

		// Same layout rules as the left image, using rightImage and rightClick.
		if (!screenState.rightImage.equals("")) {

			//download / update right image
			ImageView img = (ImageView) findViewById(R.id.rightimg);
			img.setVisibility(View.VISIBLE);

			//set size
			ViewGroup.LayoutParams p = img.getLayoutParams();
			p.width = AppUtils.dpToPx(this, globalState.getProject().theme.bottomBar.height);
			p.height = p.width;
			img.setLayoutParams(p);

			//set image
			AppUtils.loadImageInto(this, screenState.rightImage, img,false);

			if (!screenState.rightClick.equals("")) {
				img.setOnClickListener(new PageRightImageClickListener(this));
			}
		}

		MMDCompoundWebView mmdWebView = (MMDCompoundWebView) findViewById(R.id.webview);
		webView = mmdWebView.getWebView();

		html = "";
		// The full content is preferred; when content is null or empty the summary is used
		// instead.
		if(streamItem.content!=null && !streamItem.content.equals(""))
			html = streamItem.content;
		else
			html = streamItem.summary;

		// Fixed stylesheet: white background, 16px text on 24px lines, justified, images as blocks
		// with 10px below and 5px below paragraphs.
		String header = "<html><head><style type=\"text/css\">";
		header += "body {background-color:white;font-size:16px;line-height:24px;text-align:justify;}";
		header += "img {display:block;padding-bottom:10px;}";
		header += "p {padding-bottom:5px;}";
		header += "</style></head><body>";

		html = header + html;

		// Display the link to the article page if it is available
		String linkLabel = "";
		// A read-more link is added only for a non-empty link, and htmlEncode escapes it so a
		// quote or ampersand in the URL cannot break the single-quoted href.
		if(streamItem.link!=null && streamItem.link.length() > 0)
		{
			linkLabel += "<br/><center>";
			linkLabel += "<a href='"+TextUtils.htmlEncode(streamItem.link)+"'>"+getString(R.string.readmore)+"</a>";
			linkLabel += "</center><br/>";
		}
		html += linkLabel;
		html += "</body>";

		// A fresh start loads the built page with no base URL; a recreation restores the web
		// view's own saved history instead, so a page opened from a link is still shown.
		if(savedInstanceState == null) {
			webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		}
		else {
			webView.restoreState(savedInstanceState);
		}

		//try to load the adview
		if( !AppUtils.getDeviceId2(this).equals("emulator") && AdManager.isBannerAdsEnabled(this)  && screenState.enabled)
		{
			// The ad view is built only when the device id is not "emulator", banner ads are
			// enabled and the state's enabled flag is set.
			adView = new AdView(this);
			adView.setAdUnitId(AdManager.getBannerUserId(this));
			adView.setAdSize(AdSize.a);
			LinearLayout adContainer = (LinearLayout)this.findViewById(R.id.adcontainer);
			adContainer.addView(adView);

			AdRequest request = new AdRequest.Builder().b("39A5E5531382C2997C36E7714DAA796D").a();
			adView.loadAd(request);
		}

		//style the header and bottom heights
		StyleHelper.setViewHeight(
				this.findViewById(R.id.stateheader),stateManager.theme.bottomBar.height);
		// Header and bottom bar both take the theme's bottom bar height, through setViewHeight and
		// setViewHeightPx respectively.
		StyleHelper.setViewHeightPx(
				this.findViewById(R.id.bottombar),stateManager.theme.bottomBar.height);

		// Register the receiver
		restartReceiver = new PageRestartReceiver(this);
		// Kept for the activity's lifetime; onDestroy unregisters the same instance.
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
	    // A result code of 1 makes this screen finish through the state machine too; other codes
	    // only get the menu close and animation.
	    case 1:
	    	Log.v("Make me Droid","Cascade close: activity "+this);        
	    	AppUtils.initAppState(this).getStateMachine().finishWithResult(this);        
	    	break;
	    }
	    
	    super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig) 
    {
    	super.onConfigurationChanged(newConfig);

    } 
    
	/*
	 * Handles the back and menu keys; back first goes back in the webview history.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts as true, so back counts as consumed whether it hid the bubble, stepped back in
		// the page or left.
		boolean bRet = true;

		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {

			if(!AdManager.hideBubble()) {
				// Back first steps back through pages opened from links; only at the first page
				// does it stop loading and leave, passing null rather than the state to goBack.
				if (webView.canGoBack())
					webView.goBack();
				else {
					webView.stopLoading();
					AppUtils.initAppState(this).getStateMachine().goBack(this, null);
				}
			}
		}

		else if (keyCode == android.view.KeyEvent.KEYCODE_MENU) {

			// The state machine handles the menu key first, and the framework default runs only
			// when it returns false.
			bRet = AppUtils.initAppState(this).getStateMachine().onMenuKey(keyCode, event, this, screenState);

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
		super.onDestroy();
		if(adView!=null) adView.a();
		webView.loadUrl(""); 
		Log.v("BrineTec", "RSSStreamPageActivity is being destroyed");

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

		AdManager.showAd(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (controller != null) 
			controller.onStart();
		// Pairs with releaseBackground in onStop, so the background is rebuilt each time the
		// screen becomes visible again.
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
		// the lifecycle methods.
		return null;
	}

    @Override
    public boolean dispatchTouchEvent (MotionEvent ev) {
    	// Normal dispatch runs first and TouchDispatcher decides the final result from it and the
    	// event.
    	return TouchDispatcher.dispatchTouch(super.dispatchTouchEvent(ev), ev);
    }

	   @Override  
	    public void onSaveInstanceState(Bundle outState) {  
		   // Stores the entry and the web view history in the bundle that onCreate reads after
		   // recreation.
		   outState.putSerializable("streamItem", streamItem);
		   webView.saveState(outState); 
	    }  
	   
	    /**
	     * Left empty because onCreate already restores both the entry and the web view from the
	     * bundle.
	     */
	    @Override  
	    public void onRestoreInstanceState(Bundle inState) {  
	    }  

}
