/*
 * Displays an RSS feed as a list screen. onCreate looks up the screen's RssStreamState by the
 * "stateid" intent extra, builds the header, dock bottom bar and optional side images, and creates
 * a StreamLoader for the state's url. Loading only begins in onWindowFocusChanged, which shows a
 * progress dialog when the network is up. The loader answers through the StreamCallback methods
 * onFeedLoaded or onLoadFailed, which dismiss that dialog and then fill the list or replace it
 * with an error view. A restart-broadcast receiver lives from onCreate to onDestroy, and onStop
 * stops the loader.
 */
package com.brinetec.keycc8b1917.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetec.keycc8b1917.R;
import com.brinetec.controls.MMDDock;
import com.brinetec.controls.MMDRelativeLayout;
import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.app.model.ActivityTransitions;
import com.brinetec.app.model.AdManager;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.ControlProvider;
import com.brinetec.app.model.FeedModel;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.Project;
import com.brinetec.app.model.RssStreamState;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.StreamCallback;
import com.brinetec.app.model.StreamLoader;
import com.brinetec.app.model.StyleHelper;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.keycc8b1917.social.SocialShare;

/**
 * Shows a Rss stream of items.
 * It wraps a {@link StreamLoader} to do the Rss data retrieving.
 * 
 * Also it provides orientation control, header and bottombar info
 * and the back button management.
 */
public class RSSStreamActivity extends Activity implements StreamCallback, ControlProvider {

	/**
	 * Screen configuration found in the project by the "stateid" intent extra; its flags and image
	 * fields shape the layout and its url feeds the loader.
	 */
	protected RssStreamState screenState;

	/**
	 * Created in onCreate with this activity as both context and callback, but nothing is fetched
	 * until the window first gains focus.
	 */
	StreamLoader streamLoader;

	GlobalState globalState;

	protected Project stateManager;

	/**
	 * Set once the first networked load starts and never reset here, so regaining focus later does
	 * not start another load with a second dialog.
	 */
	protected boolean loadStarted = false;

	/**
	 * Shown while a networked load runs; both callbacks cancel it and set it to null, so whichever
	 * callback comes second finds nothing to cancel.
	 */
	public ProgressDialog progressDialog;

	/**
	 * Kept so onDestroy can unregister the same instance that onCreate registered.
	 */
	StreamRestartReceiver restartReceiver;
    
	/**
	 * Returned by the main layout inflation and may be null, which is why every lifecycle
	 * forwarder checks it first.
	 */
	private AbstractControl controller;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the layout is inflated on the next line, because window features cannot
        // be requested once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        controller = ScreenLayoutUtils.inflateMainScreen(this, R.layout.rssstream,  savedInstanceState);
        SocialShare.onCreate(this, savedInstanceState);

		globalState = AppUtils.initAppState(this);
		stateManager = globalState.getProject();

		String stateid = getIntent().getStringExtra("stateid");

		// Gets the state for this activity with the given state id
		screenState = (RssStreamState)stateManager.findState(this,stateid);


		// Apply rotation option for this activity
		ScreenLayoutUtils.applyRotationMode(this);


		// Tells the state machine that this screen's state has started, before any of the views
		// are configured.
		globalState.getStateMachine().onNotificationStart(this, screenState);

		LinearLayout headerLayout = (LinearLayout) this.findViewById(R.id.stateheader);
		MMDDock dock = new MMDDock(this, screenState);
		LinearLayout bottomBarLayout = (LinearLayout) this.findViewById(R.id.bottombar);
		
		bottomBarLayout.addView(dock, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT) );

		// The visible flag controls the header and clickable controls the bottom bar; a hidden bar
		// is GONE and takes no space.
		if (!screenState.visible) { headerLayout.setVisibility(View.GONE); }
		if (!screenState.clickable) { bottomBarLayout.setVisibility(View.GONE); }

		streamLoader = new StreamLoader(this, this, screenState.url);

		ListView listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new StreamItemClickListener(this));

		// Both bars take the theme's bottom bar height, the header through setViewHeight and the
		// bottom bar through setViewHeightPx.
		StyleHelper.setViewHeight(findViewById(R.id.stateheader),
				stateManager.theme.bottomBar.height);
		StyleHelper.setViewHeightPx(findViewById(R.id.bottombar),
				stateManager.theme.bottomBar.height);

		// An empty leftImage leaves the left view as laid out; otherwise it is shown as a square
		// whose side is the bar height converted from dp to pixels, e.g. a height of 48 gives a 48
		// dp by 48 dp image.
		if (!screenState.leftImage.equals("")) {

			//download / update left image
			ImageView img = (ImageView)findViewById(R.id.leftimg);
			img.setVisibility(View.VISIBLE);

			//set size
			ViewGroup.LayoutParams p = img.getLayoutParams();
			p.width = AppUtils.dpToPx(this, globalState.getProject().theme.bottomBar.height);
			p.height = p.width;
			img.setLayoutParams(p);

			//set image
			AppUtils.loadImageInto(this, screenState.leftImage, img,false);

			// A click handler is attached only when leftClick names an action, so an image without
			// one does nothing on tap.
			if (!screenState.leftClick.equals("")) {
				img.setOnClickListener(new StreamLeftImageClickListener(this));
			}
		}

		// Same steps as the left image, driven by rightImage and rightClick.
		if (!screenState.rightImage.equals("")) {

			//download / update right image
			ImageView img = (ImageView)findViewById(R.id.rightimg);
			img.setVisibility(View.VISIBLE);

			//set size
			ViewGroup.LayoutParams p = img.getLayoutParams();
			p.width = AppUtils.dpToPx(this, globalState.getProject().theme.bottomBar.height);
			p.height = p.width;
			img.setLayoutParams(p);

			//set image
			AppUtils.loadImageInto(this, screenState.rightImage, img,false);

			if (!screenState.rightClick.equals("")) {
				img.setOnClickListener(new StreamRightImageClickListener(this));
			}
		}

		//set the background picture
		if (!screenState.defaultText.equals("")) {
			// A non-empty defaultText is used as the background picture of the main layout.
			MMDRelativeLayout mainLayout = (MMDRelativeLayout)this.findViewById(R.id.activitymainlayout);
			mainLayout.setBackgroundPicture(screenState.defaultText);
		}

		restartReceiver = new StreamRestartReceiver(this);
		// Listens for the restart broadcast for the whole lifetime of the activity; the matching
		// unregister is in onDestroy.
		registerReceiver(restartReceiver, new IntentFilter("com.brinetec.Restart"));

        ActivityTransitions.playGoAnimation(this);
	
	}

    @Override
    public boolean dispatchTouchEvent (MotionEvent ev) {
    	// Normal dispatch runs first, and its result is passed with the event to TouchDispatcher,
    	// whose answer is what the system sees.
    	return TouchDispatcher.dispatchTouch(super.dispatchTouchEvent(ev), ev);
    	
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Runs for every returning result: closes the slide menu and plays the back transition
	    // before the result code is checked.
	    ScreenLayoutUtils.closeSlideMenu( this);
	    ActivityTransitions.playBackAnimation(this);

	    switch (resultCode)
	    {
	    // A result code of 1 makes this screen finish through the state machine as well; any other
	    // code only gets the menu close and animation.
	    case 1:
	    	Log.v("Make me Droid","Cascade close: activity "+this);        
	    	AppUtils.initAppState(this).getStateMachine().finishWithResult(this);        
	    	break;
	    }
	    
	    super.onActivityResult(requestCode, resultCode, data);
    }

	/*
	 * Handles the back and menu keys.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts as true, so a back press is reported as consumed even when it only closed the ad
		// bubble.
		boolean bRet = true;

		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {

			// If an ad bubble was open, the first back press just hides it; only a press with no
			// bubble navigates back through the state machine.
			if(!AdManager.hideBubble()) {
				AppUtils.initAppState(this).getStateMachine().goBack(this, screenState);
			}
		}

		else if (keyCode == android.view.KeyEvent.KEYCODE_MENU) {

			// The state machine sees the menu key first; when it returns false the framework's
			// default handling runs instead.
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
		Log.v("BrineTec", "RSSStreamActivity is being destroyed");

		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(restartReceiver);
	}

	/** Starts loading the stream when this window gets the focus,
	 * showing a progress dialog when the network is available.
	 */
	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);


		// With the network up, the first focus gain marks the load as started, shows the dialog
		// and loads; later focus changes do nothing. Without network, load is called on every
		// focus change, gained or lost, with no dialog and without setting loadStarted.
		if(AppUtils.isNetworkAvailable(this))
		{
			if (hasFocus && !loadStarted)
			{
				loadStarted = true;

				// Empty title, indeterminate and cancelable, so the user can dismiss the spinner
				// with back before the feed arrives.
				progressDialog = ProgressDialog.show(this, "",
						getString(R.string.getting_data_please_wait), true,true);

				streamLoader.load();
			}
		}
		else
		{
			streamLoader.load();
		}

	}

	/**
	 * Pauses the social features and the screen control
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		SocialShare.onPause(this);
		
		if (controller != null) 
			controller.onPause();

	}

	/**
	 * Resumes the social features and the screen control
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		SocialShare.onResume(this);
		

		if (controller != null) 
			controller.onResume();


		// Reached on every resume, so the ad hook runs each time the screen returns to the
		// foreground.
		AdManager.showAd(this);
	}


	@Override
	public void onStart() {
		super.onStart();
		if (controller != null) 
			controller.onStart();
		// Pairs with releaseBackground in onStop, so the background is set up again each time the
		// screen becomes visible.
		StyleHelper.refreshBackground(this.findViewById(R.id.activitymainlayout));

	}

	@Override
	public void onStop() {
		if (controller != null) 
			controller.onStop();
		StyleHelper.releaseBackground(this.findViewById(R.id.activitymainlayout));
		// Requests a collection right after the background is released; the runtime is free to
		// ignore the request.
		Runtime.getRuntime().gc();
		// Stops any load still in progress once the screen is no longer visible.
		if(streamLoader!=null) streamLoader.stop();
		super.onStop();

	}

	@Override
	public AbstractControl getControl() {
		// Returns null to ControlProvider callers; the controller from inflation is only driven
		// through the lifecycle methods here.
		return null;
	}
	
	
	
	
	@Override
	public void onFeedLoaded(FeedModel feed) 
	  {
	    try
	    {                
	
	                // The dialog is cleared before any view work, so it goes away even if filling
	                // the list below throws.
	                if (progressDialog!=null) 
	                {
	                      progressDialog.cancel();
	                      progressDialog = null;
	                }

					TextView title = (TextView) findViewById(R.id.statetitle);

					// Without a headerImage the feed title is shown, parsed as HTML, and a null
					// title clears the text; with one, the title view is hidden and the image
					// loaded in its place.
					if (screenState.headerImage.equals("")) {
						if (feed.title != null)
							title.setText(Html.fromHtml(feed.title));
						else
							title.setText("");
					} else {

						ImageView headerImage = (ImageView) findViewById(R.id.headerimg);

						title.setVisibility(View.GONE);
						headerImage.setVisibility(View.VISIBLE);
						AppUtils.loadImageInto(this,screenState.headerImage,headerImage,false);

					}

			// Each successful load builds a new adapter from the feed's entries and replaces
			// whatever list was shown.
			StreamItemAdapter adapter = new StreamItemAdapter(this,getBaseContext(),R.layout.text,feed.entries);

			final ListView listView = (ListView) findViewById(R.id.list);
			listView.setAdapter(adapter);
	    }
	    catch (Exception e)
	    {
	          // Any exception is printed to standard error and not rethrown, so a partly filled
	          // screen stays as it is.
	          System.err.println(e);
	    }
	  }
	
	
	@Override
	public void onLoadFailed()
	{
		if(progressDialog!=null)
		{
			progressDialog.cancel();
			progressDialog = null;
		}
		
		// On failure the list is hidden and an error view, inflated from its own layout with no
		// parent, is added to the middle bar.
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
        View errorView = inflater.inflate(R.layout.rssstreamerrorview, null);
        
        ListView listView = (ListView) findViewById(R.id.list);
        
        listView.setVisibility(View.GONE);
		
        LinearLayout middleBar = (LinearLayout) findViewById(R.id.middlebar);
        
        middleBar.addView(errorView);
		
	}
}
