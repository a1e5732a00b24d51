/*
 * Shows the project's "__interstitial__" screen. It looks up that TextBlock, builds the block's
 * child as a PopupControl bound to a data-source object, wraps the control's view in a slide menu,
 * and reports the screen's start to the state machine. The data source comes from the saved bundle
 * when that bundle holds a DataSourceBaseObject. Otherwise it is a new DataSourceObject merged
 * with GlobalState's pending report, and it is saved again under "dsobj". Lifecycle callbacks go
 * to SocialShare, the main control and the slide-menu control. Both controls stay null when the
 * block has no child, so each call checks for null.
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

import com.brinetec.keycc8b1917.social.SocialShare;
import com.brinetec.app.model.ActivityTransitions;
import com.brinetec.app.model.AdManager;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.CascadeHelper;
import com.brinetec.app.model.ControlProvider;
import com.brinetec.app.model.DataSourceBaseObject;
import com.brinetec.app.model.DataSourceObject;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.Project;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.StyleHelper;
import com.brinetec.app.model.TextBlock;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.PopupControl;

/**
 * An Activity class responsible for displaying the interstitial screen.
 */
public class InterstitialActivity extends Activity implements ControlProvider {

    /**
     * The data model manipulated by this activity
     */
    private DataSourceBaseObject dataSource=null;

    /**
     * Set to the same object as control, cast to PopupControl; it stays null when the TextBlock
     * has no child.
     */
    protected PopupControl popupControl=null;

    GlobalState globalState;
    protected Project project;
    protected boolean ready=false;

    /**
     * The main control built from the TextBlock's child; every lifecycle callback and getControl
     * depend on it being null when no child exists.
     */
    private AbstractControl control;
    /**
     * The control returned by the slide-menu wrapper; it gets the same start, resume, pause and
     * stop calls as control.
     */
    private AbstractControl slideMenuControl;

    /**
     * Receiver for the restart broadcast
     */
    InterstitialReceiver receiver;

    protected TextBlock textBlock;

    /**
     * Life-cycle callback
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window setup
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        SocialShare.onCreate(this,savedInstanceState);

        globalState=AppUtils.initAppState(this);
        project=globalState.getProject();
        ScreenLayoutUtils.applyRotationMode(this);

        // The project is expected to hold a TextBlock under this key, because the cast and the
        // child check both assume a non-null result of that type.
        textBlock=(TextBlock)project.findState(this,"__interstitial__");
        // Without a child, the rest of onCreate is skipped: no control, slide menu, state-machine
        // notification, receiver or transition animation.
        if(textBlock.child==null){
            Log.e("Make me Droid","Interstitial activity: no main control found");
        }else{
            control=textBlock.child.createView(this);
            // A restored object takes precedence, so a recreated activity keeps its data instead
            // of consuming the pending report again.
            if((savedInstanceState != null)&&(savedInstanceState.getSerializable("dsobj") instanceof DataSourceBaseObject)){
                dataSource=(DataSourceBaseObject)savedInstanceState.getSerializable("dsobj");
            }else{
                dataSource=new DataSourceObject();
                // mergeFrom's return value replaces the new object, so whatever it returns becomes
                // the screen's model.
                dataSource=dataSource.mergeFrom(globalState.takePendingReport());
            }
            // The data is attached before the control builds its view, so the view can use it
            // during createView.
            control.setValue(dataSource);
            // This cast requires the interstitial child to produce a PopupControl; any other
            // control type throws ClassCastException here.
            popupControl=(PopupControl)control;
            control.createView(null,savedInstanceState);

            // Wrap the content with the slide menu
            slideMenuControl=ScreenLayoutUtils.wrapWithSlideMenu(this,control.getView(),savedInstanceState);

            globalState.getStateMachine().onNotificationStart(this,textBlock);

            // Register to receive the restart intent
            receiver=new InterstitialReceiver(this);
            // The receiver is registered only in this branch, which is why onDestroy checks it for
            // null.
            registerReceiver(receiver,new IntentFilter("com.brinetec.Restart"));
            // Animate transitions between activities - GO
            ActivityTransitions.playGoAnimation(this);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The state machine sees every result before the cascade check. For code 1, CascadeHelper
        // is reset before this activity finishes with its result, and super runs last.
        ScreenLayoutUtils.closeSlideMenu(this);
        GlobalState globalState=AppUtils.initAppState(this);
        // Animate transitions between activities - BACK
        ActivityTransitions.playBackAnimation(this);
        globalState.getStateMachine().onActivityResult(this,requestCode,resultCode,data);
        switch (resultCode) {
            case 1:
                // Cascade close
                Log.v("Make me Droid","Cascade close: activity " + this);
                CascadeHelper.reset();
                globalState.getStateMachine().finishWithResult(this);
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(!AdManager.hideBubble()){
                // Back is offered first to the ad bubble, then to the control; only if neither
                // handles it does the state machine go back from this TextBlock. The press is
                // always consumed.
                if((control==null) || !control.handleBack()){
                    AppUtils.initAppState(this).getStateMachine().goBack(this,textBlock);
                }
            }
            return true;
        }else if(keyCode==KeyEvent.KEYCODE_MENU){
            // The state machine gets first claim on the menu key, and the default handling is used
            // only when it returns false.
            boolean ret=AppUtils.initAppState(this).getStateMachine().onMenuKey(keyCode,event,this,textBlock);
            if(!ret)
                ret= super.onKeyDown(keyCode, event);
            return ret;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy(){
        SocialShare.onDestroy(this);
        super.onDestroy();
        Log.v("BrineTec","InterstitialActivity is being destroyed");
        // The control is released after super.onDestroy.
        if(control!=null)
            control.release();
        // The receiver is only registered when a main control was found
        if(receiver!=null)
            unregisterReceiver(receiver);
    }

    @Override
    public void onPause(){
        super.onPause();
        SocialShare.onPause(this);
        if(control!=null)
            control.onPause();
        if(slideMenuControl!=null)
            slideMenuControl.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        SocialShare.onResume(this);
        if(control!=null)
            control.onResume();
        if(slideMenuControl!=null)
            slideMenuControl.onResume();
        // An ad is requested on every resume, not only on the first one.
        AdManager.showAd(this);
    }

    @Override
    public void onStart(){
        super.onStart();
        if(control!=null)
            control.onStart();
        if(slideMenuControl!=null)
            slideMenuControl.onStart();
        // The background refreshed here is released in onStop; together they bracket each visible
        // period.
        if(control!=null)
            StyleHelper.refreshBackground(control.getView());
    }

    @Override
    public void onStop(){
        if(control!=null){
            control.onStop();
        }
        if(slideMenuControl!=null)
            slideMenuControl.onStop();
        if(control!=null){
            StyleHelper.releaseBackground(control.getView());
        }
        // Backgrounds and control resources are released before this collection request and before
        // super.onStop.
        System.gc();
        super.onStop();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        boolean consumed=super.dispatchTouchEvent(ev);
        return TouchDispatcher.dispatchTouch(consumed,ev);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public AbstractControl getControl(){
        // Returns null when the TextBlock had no child.
        return control;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("Interstitial activity onSaveInstanceState");
        // Save the current data model content
        outState.putSerializable("dsobj",dataSource);
        if(control!=null){
            control.saveState(outState);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
     */
    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // If the bundle lacks a DataSourceBaseObject, the model set in onCreate stays in place.
        if((bundle!=null)&&(bundle.getSerializable("dsobj") instanceof DataSourceBaseObject)){
            dataSource=(DataSourceBaseObject)bundle.getSerializable("dsobj");
        }
        if(control!=null){
            // This runs after onStart, on a control that onCreate already built from the same
            // bundle.
            control.restoreState(bundle);
        }
    }
}
