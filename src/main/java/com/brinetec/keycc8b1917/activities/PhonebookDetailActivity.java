/*
 * Shows one contact's details on a screen configured by a RuleSet state. onCreate takes the state
 * from the "stateid" intent extra, and the contact from saved state or the global selection. It
 * then sets up the header, side images and bottom dock from the state's fields, and fills one row
 * per contact field, collapsing rows whose value is empty. Lifecycle calls are forwarded to
 * SocialShare and to the inflated controller when it exists. A receiver for the
 * "com.brinetec.Restart" broadcast lives from the end of onCreate until onDestroy.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetec.controls.MMDDock;
import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.keycc8b1917.R;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.ActivityTransitions;
import com.brinetec.app.model.AdManager;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.Contact;
import com.brinetec.app.model.ControlProvider;
import com.brinetec.app.model.Project;
import com.brinetec.app.model.RuleSet;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.StyleHelper;
import com.brinetec.app.model.Step;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.keycc8b1917.social.SocialShare;

public class PhonebookDetailActivity extends Activity implements ControlProvider {
	/**
	 * Created and registered at the end of onCreate; onDestroy unregisters it.
	 */
	PhonebookDetailRestartReceiver restartReceiver;
	GlobalState globalState;
	protected Project stateManager;
	RuleSet currentState;
	protected Contact contact;
	/**
	 * Returned by inflateMainScreen and may be null, so every lifecycle method checks it before
	 * forwarding.
	 */
	private AbstractControl controller;

	@Override 
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);

	    SocialShare.onCreate(this, savedInstanceState);
	    
        // The layout is inflated here, before any of the findViewById lookups below that depend on
        // its views.
        controller = ScreenLayoutUtils.inflateMainScreen(this, R.layout.phonebookdetail, savedInstanceState);
	    
	    globalState = AppUtils.initAppState(this);

		stateManager = globalState.getProject();
	    String stateid = getIntent().getStringExtra("stateid");
	    currentState = (RuleSet) stateManager.findState(this, stateid);
	    
	    ScreenLayoutUtils.applyRotationMode(this);
	    
	    // A restored contact wins over the global selection, so a recreated screen shows the
	    // contact written in onSaveInstanceState rather than whatever is selected now.
	    if (savedInstanceState != null) {
	    	contact = (Contact) savedInstanceState.getSerializable("contact");
	    } else {
	    	contact = globalState.getSelectedContact();
	    }
	    
	    // For firstName "Ann" and lastName "Lee" this gives "Ann Lee". It is used both as the
	    // header text and in the fullname row.
	    String title = contact.firstName + " " + contact.lastName;
	    
	    LinearLayout stateheader = (LinearLayout) findViewById(R.id.stateheader);
	    
	    MMDDock dock = new MMDDock(this, (Step) null);
	    LinearLayout bottombar = (LinearLayout) findViewById(R.id.bottombar);
	    bottombar.addView(dock, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	    
		// The state's visible flag controls the header and its clickable flag controls the bottom
		// bar; either hides the whole area with GONE.
		if (!currentState.visible) {
			stateheader.setVisibility(View.GONE);
		}

		if (!currentState.clickable) {
			bottombar.setVisibility(View.GONE);
		}
	
		TextView stateTitle = (TextView) findViewById(R.id.statetitle);
		
		// An empty condition means a plain text title. Any other value is treated as an image
		// source: it is loaded into the header image and the text title is hidden.
		if (currentState.condition.equals("")) {
			stateTitle.setText(title);
		} else {
			ImageView headerImg = (ImageView) findViewById(R.id.headerimg);
    		
    		stateTitle.setVisibility(View.GONE);
			headerImg.setVisibility(View.VISIBLE);
			AppUtils.loadImageInto(this, currentState.condition, headerImg, false);
		}
		
		ViewGroup.LayoutParams paramsLeft;
		
		// A non-empty group shows the left image as a square whose side is the theme's bottom bar
		// height converted from dp to pixels. A non-empty suffix also makes that image clickable.
		if (!currentState.group.equals("")) {
	    	ImageView leftImg = (ImageView) findViewById(R.id.leftimg);
	    	leftImg.setVisibility(View.VISIBLE);
	    	paramsLeft = leftImg.getLayoutParams();
	    	paramsLeft.width = AppUtils.dpToPx(this, globalState.getProject().theme.bottomBar.height);
			paramsLeft.height = paramsLeft.width;
			leftImg.setLayoutParams(paramsLeft);
			AppUtils.loadImageInto(this, currentState.group, leftImg, false);
			if (!currentState.suffix.equals("")) {
				leftImg.setOnClickListener(new PhonebookDetailLeftImageClickListener(this));
			}
	    }
			
	    // Mirrors the left image: prefix supplies the image, and a non-empty separator adds the
	    // click listener.
	    if (!currentState.prefix.equals("")) {
	    	ViewGroup.LayoutParams paramsRight;
			ImageView rightImg = (ImageView) findViewById(R.id.rightimg);
	    	rightImg.setVisibility(View.VISIBLE);
	    	paramsRight = rightImg.getLayoutParams();
	    	paramsRight.width = AppUtils.dpToPx(this, globalState.getProject().theme.bottomBar.height);
			paramsRight.height = paramsRight.width;
			rightImg.setLayoutParams(paramsRight);
			AppUtils.loadImageInto(this, currentState.prefix, rightImg, false);
			if (!currentState.separator.equals("")) {
				rightImg.setOnClickListener(new PhonebookDetailRightImageClickListener(this));
			}
	    }
					
		// The picture view keeps its layout default when the contact has no picture.
		if (contact.picture.length() != 0) {
			ImageView img = (ImageView) findViewById(R.id.picture);
			AppUtils.loadImageInto(this, contact.picture, img, true);
		}
		
		TextView fullname = (TextView) findViewById(R.id.fullname);
		fullname.setText(title);
		
		TextView position = (TextView) findViewById(R.id.position);
		position.setText(contact.position);
		
		TextView company = (TextView) findViewById(R.id.company);
		company.setText(contact.company);
		
		TextView mobile = (TextView) findViewById(R.id.mobilephone);
		ImageButton mobilepic = (ImageButton) findViewById(R.id.mobilephonepic);
		// Empty fields are collapsed by setting the text and icon heights to zero rather than
		// changing visibility. Listeners are attached only to rows that have a value.
		if (contact.mainPhone.length() == 0) {
			mobilepic.setMaxHeight(0);
			mobile.setHeight(0);
		} else {
			mobile.setText(contact.mainPhone);
	        mobilepic.setOnClickListener(new MobilePhoneClickListener(this));
		}
		
		TextView otherPhone = (TextView) findViewById(R.id.otherphone);
		ImageView otherPhonePic = (ImageView) findViewById(R.id.otherphonepic);
		if (contact.secondaryPhone.length() == 0) {
			otherPhonePic.setMaxHeight(0);
			otherPhone.setHeight(0);
		} else {
			otherPhone.setText(contact.secondaryPhone);
	        otherPhonePic.setOnClickListener(new OtherPhoneClickListener(this));
		}
		
		TextView email = (TextView) findViewById(R.id.email);
		ImageButton emailPic = (ImageButton) findViewById(R.id.emailpic);
		if (contact.email.length() == 0) {
			emailPic.setMaxHeight(0);
			email.setHeight(0);
		} else {
			email.setText(contact.email);
	        emailPic.setOnClickListener(new EmailClickListener(this));
		}
		
		TextView notes = (TextView) findViewById(R.id.notes);
		ImageView notesPic = (ImageView) findViewById(R.id.notespic);
		if (contact.notes.length() == 0) {
			notesPic.setMaxHeight(0);
			notes.setHeight(0);
		} else {
			notes.setText(contact.notes);
		}
		
		ImageButton call = (ImageButton) findViewById(R.id.call);
		// The call button stays usable if either phone number is present; it collapses only when
		// both are empty.
		if (contact.mainPhone.length() == 0 && contact.secondaryPhone.length() == 0) {
			call.setMaxHeight(0);
		} else {
			call.setOnClickListener(new CallClickListener(this));
		}
		
		ImageButton sms = (ImageButton) findViewById(R.id.sms);
		// The sms button is wired to the same email listener and is shown only when the contact
		// has an email.
		if (contact.email.length() != 0) {
			sms.setOnClickListener(new EmailClickListener(this));
		} else {
			sms.setMaxHeight(0);
		}
		
		// Both bars get the theme's bottom bar height; the header goes through setViewHeight and
		// the bottom bar through setViewHeightPx.
		StyleHelper.setViewHeight(findViewById(R.id.stateheader), stateManager.theme.bottomBar.height);
		StyleHelper.setViewHeightPx(findViewById(R.id.bottombar), stateManager.theme.bottomBar.height);
		
		// Register receiver for Restart intent
		restartReceiver = new PhonebookDetailRestartReceiver(this);
		registerReceiver(restartReceiver, new IntentFilter("com.brinetec.Restart"));
		
		ActivityTransitions.playGoAnimation(this);
	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		// The result of normal dispatch is passed to TouchDispatcher, which decides the returned
		// value.
		return TouchDispatcher.dispatchTouch(super.dispatchTouchEvent(ev), ev);
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// Runs on return from a child screen: close the slide menu, then play the back transition.
		ScreenLayoutUtils.closeSlideMenu(this);
		ActivityTransitions.playBackAnimation(this);
		
		switch (resultCode) {
			// A child returning result code 1 triggers a cascade close, which asks the state
			// machine to finish this activity with a result as well.
			case 1:
				Log.v("Make me Droid", "Cascade close: activity " + this);
				AppUtils.initAppState(this).getStateMachine().finishWithResult(this);
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// rv stays true for the back key, so it is always consumed. The ad bubble is dismissed
		// first if one is showing, otherwise the state machine goes back. The menu key goes to the
		// state machine first and falls back to the default handling only if that returns false.
		boolean rv = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!AdManager.hideBubble()) {
				AppUtils.initAppState(this).getStateMachine().goBack(this, null);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			rv = AppUtils.initAppState(this).getStateMachine().onMenuKey(keyCode, event, this, currentState);
			if (!rv) {
				rv = super.onKeyDown(keyCode, event);
			}
		} else {
			rv = super.onKeyDown(keyCode, event);
		}
			
		return rv;
	}
	
	@Override
	public void onDestroy() {
		// SocialShare is released before the default teardown, and the receiver registered in
		// onCreate is unregistered afterward.
		SocialShare.onDestroy(this);
		super.onDestroy();
		Log.v("BrineTec", "PhonebookDetailActivity is being destroyed");
		
	    // Unregister Restart receiver
		unregisterReceiver(restartReceiver);
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		
		SocialShare.onPause(this);
		
		if (controller != null) controller.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		SocialShare.onResume(this);
		
		if (controller != null) controller.onResume();
		
		AdManager.showAd(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		if (controller != null) controller.onStart();
		
		StyleHelper.refreshBackground(findViewById(R.id.activitymainlayout));
	}
	
	@Override
	public void onStop() {
		if (controller != null) controller.onStop();
		
		StyleHelper.releaseBackground(findViewById(R.id.activitymainlayout));
		
		// A collection is requested right after the background is released in the step above.
		Runtime.getRuntime().gc();
		
		super.onStop();
	}  
	
	  
	@Override
	public AbstractControl getControl() {
		// Returns null, so no control is exposed to ControlProvider callers, even when one was
		// inflated.
		return null;
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		System.out.println("onSaveInstanceState");
		// Stored under "contact", the same key onCreate reads back.
		outState.putSerializable("contact", contact);
	}
	
}
