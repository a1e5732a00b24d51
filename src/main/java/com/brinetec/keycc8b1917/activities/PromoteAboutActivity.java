/*
 * Shows a promotional "about" screen. If the ad config names a featured app, its title, message
 * and icon are shown and a "viewed" log is sent in the background; otherwise that box is hidden.
 * Local offers views and a done button get click listeners. The done button starts disabled, and a
 * PromoteAboutLoadTask is launched at the end of onCreate. The back key does nothing until
 * canGoBack is set to true.
 */
package com.brinetec.keycc8b1917.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetec.keycc8b1917.R;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.AdManager;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.TouchDispatcher;

public class PromoteAboutActivity extends Activity {
	/**
	 * The back key is ignored while this is false.
	 */
	protected boolean canGoBack = false;
	protected GlobalState globalState;
	
	int offerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
    	setContentView(R.layout.promoteabout);
    	
        globalState = AppUtils.initAppState(this);
    	
    	ScreenLayoutUtils.applyRotationMode(this);
    	
        LinearLayout featuredAppBox = (LinearLayout) findViewById(R.id.featuredAppBox);
        int featuredAppId = globalState.getAdConfig().featApp.appId;
        // An appId of -1 means there is no featured app, so the box is hidden and nothing is
        // logged.
        if (featuredAppId != -1) {    	
	        ((TextView) findViewById(R.id.featuredAppTitle)).setText(globalState.getAdConfig().featApp.appTitle);
	        ((TextView) findViewById(R.id.featuredAppMsg)).setText(globalState.getAdConfig().featApp.appMsg);
	    	
	        com.a.a.c.a((ImageView) findViewById(R.id.featuredAppIcon), globalState.getAdConfig().featApp.appIconUrl, false);
	    	
	    	// The listener receives the app id, and the view is logged straight after.
	    	featuredAppBox.setOnClickListener(new FeaturedAppClickListener(this, featuredAppId));
	    	
	    	logViewed(featuredAppId);
        } else {
        	featuredAppBox.setVisibility(View.GONE);
        }
    	
        ((TextView) findViewById(R.id.localOffers)).setOnClickListener(new LocalOffersClickListener(this));
        ((LinearLayout) findViewById(R.id.localOffersBox)).setOnClickListener(new LocalOffersClickListener(this));
	
		Button doneButton = (Button) findViewById(R.id.buttondone);	
		doneButton.setEnabled(false);
		doneButton.setOnClickListener(new DoneClickListener(this));
		
		new PromoteAboutLoadTask(this).execute();
	}
    
    @Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		switch (resultCode) {
			case 1:
				Log.v("Make me Droid", "Cascade close: activity " + this);
				AppUtils.initAppState(this).getStateMachine().finishWithResult(this);
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// rv stays true for the back key, so it is consumed even when canGoBack is false and
		// nothing happens. After a real back step the pending ad state is reset.
		boolean rv = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (canGoBack) {
				AppUtils.initAppState(this).getStateMachine().goBack(this, null);

				AdManager.resetAdPending();
			}
		} else {
			rv = super.onKeyDown(keyCode, event);
		}
		return rv;	
	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		return TouchDispatcher.dispatchTouch(super.dispatchTouchEvent(ev), ev);
	}
	
	/**
	 * Each call starts its own FeaturedAppLogTask with the given action, so the view and click
	 * logs are separate requests.
	 */
	public void logViewed(final int offerId) {
		new FeaturedAppLogTask(this, offerId, LogAction.VIEWED).execute();
	}
	
	public void logClicked(final int offerId) {
		new FeaturedAppLogTask(this, offerId, LogAction.CLICKED).execute();
	}
	
}
