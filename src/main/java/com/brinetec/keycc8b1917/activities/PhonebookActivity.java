/*
 * Builds a list screen from a RuleSet state named by the "stateid" extra. The main layout is
 * inflated through ScreenLayoutUtils, which also returns a control. The screen then gets a header
 * with a title text or image and optional left and right image buttons, an MMDDock in the bottom
 * bar, and a list of ruleSet.rules through PhonebookContactAdapter. The RuleSet's fields drive the
 * layout, and an empty string means "not set". Lifecycle calls go to SocialShare and the inflated
 * control; back, menu and activity results go to the state machine.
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

import com.brinetec.keycc8b1917.R;
import com.brinetec.controls.MMDDock;
import com.brinetec.app.model.ActivityTransitions;
import com.brinetec.app.model.AdManager;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.ControlProvider;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.Project;
import com.brinetec.app.model.RuleSet;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.StyleHelper;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.keycc8b1917.social.SocialShare;

public class PhonebookActivity extends Activity implements ControlProvider {

    GlobalState globalState;
    protected Project project;
    protected RuleSet ruleSet;

    private AbstractControl control;

    /**
     * Receiver for the restart broadcast
     */
    PhonebookRestartReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before inflateMainScreen adds content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        SocialShare.onCreate(this,savedInstanceState);

        // Must run before any findViewById below, because it provides the views those lookups
        // find.
        control=ScreenLayoutUtils.inflateMainScreen(this,R.layout.phonebook,savedInstanceState);

        globalState=AppUtils.initAppState(this);
        project=globalState.getProject();
        String stateId=getIntent().getStringExtra("stateid");
        // The id must name a RuleSet state; its fields are dereferenced below without null checks.
        ruleSet=(RuleSet)project.findState(this,stateId);
        ScreenLayoutUtils.applyRotationMode(this);
        globalState.getStateMachine().onNotificationStart(this,ruleSet);
        LinearLayout headerLayout=(LinearLayout)findViewById(R.id.stateheader);
        MMDDock dock=new MMDDock(this,ruleSet);
        LinearLayout dockLayout=(LinearLayout)findViewById(R.id.bottombar);
        dockLayout.addView(dock,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
        // visible=false hides the header, and clickable=false hides the bottom bar holding the
        // dock, which is built and added either way.
        if(!ruleSet.visible){
            headerLayout.setVisibility(View.GONE);
        }
        if(!ruleSet.clickable){
            dockLayout.setVisibility(View.GONE);
        }
        TextView titleText=(TextView)findViewById(R.id.statetitle);
        // An empty condition shows fallbackKey as the title text; otherwise condition is loaded as
        // a header image and the text is hidden.
        if(ruleSet.condition.equals("")){
            titleText.setText(ruleSet.fallbackKey);
        }else{
            ImageView titleImage=(ImageView)findViewById(R.id.headerimg);
            titleText.setVisibility(View.GONE);
            titleImage.setVisibility(View.VISIBLE);
            AppUtils.loadImageInto(this,ruleSet.condition,titleImage,false);
        }
        // A non-empty group shows a square left image whose side is the theme's bottom-bar height
        // converted from dp to px.
        if(!ruleSet.group.equals("")){
            // Left header button
            ImageView leftImg=(ImageView)findViewById(R.id.leftimg);
            leftImg.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams imgParams=leftImg.getLayoutParams();
            imgParams.width=AppUtils.dpToPx(this,globalState.getProject().theme.bottomBar.height);
            imgParams.height=imgParams.width;
            leftImg.setLayoutParams(imgParams);
            AppUtils.loadImageInto(this,ruleSet.group,leftImg,false);
            // The left image is shown whenever group is set, but it responds to clicks only when
            // suffix is also non-empty.
            if(!ruleSet.suffix.equals("")){
                leftImg.setOnClickListener(new PhonebookLeftImageClickListener(this));
            }
        }
        // The right button mirrors the left: prefix supplies the image, and a non-empty separator
        // enables its click listener.
        if(!ruleSet.prefix.equals("")){
            // Right header button
            ImageView rightImg=(ImageView)findViewById(R.id.rightimg);
            rightImg.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams imgParams=rightImg.getLayoutParams();
            imgParams.width=AppUtils.dpToPx(this,globalState.getProject().theme.bottomBar.height);
            imgParams.height=imgParams.width;
            rightImg.setLayoutParams(imgParams);
            AppUtils.loadImageInto(this,ruleSet.prefix,rightImg,false);
            if(!ruleSet.separator.equals("")){
                rightImg.setOnClickListener(new PhonebookRightImageClickListener(this));
            }
        }
        // Rows use the R.layout.text layout over ruleSet.rules; the adapter gets both this
        // activity and the base context.
        PhonebookContactAdapter adapter = new PhonebookContactAdapter(this,this.getBaseContext(),R.layout.text,ruleSet.rules);
        ListView listView=(ListView)findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PhonebookItemClickListener(this));
        // The header height goes through setViewHeight and the bottom bar through setViewHeightPx,
        // both with the theme's bottom-bar height.
        StyleHelper.setViewHeight(findViewById(R.id.stateheader),project.theme.bottomBar.height);
        StyleHelper.setViewHeightPx(findViewById(R.id.bottombar),project.theme.bottomBar.height);
        receiver=new PhonebookRestartReceiver(this);
        // Pairs with unregisterReceiver in onDestroy.
        registerReceiver(receiver,new IntentFilter("com.brinetec.Restart"));
        // Animate transitions between activities - GO
        ActivityTransitions.playGoAnimation(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The slide menu is closed before the back animation and the cascade check.
        ScreenLayoutUtils.closeSlideMenu(this);
        // Animate transitions between activities - BACK
        ActivityTransitions.playBackAnimation(this);
        switch (resultCode) {
            case 1:
                // Cascade close
                Log.v("Make me Droid","Cascade close: activity " + this);
                AppUtils.initAppState(this).getStateMachine().finishWithResult(this);
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starting at true means a back press is always consumed, whether the ad bubble or the
        // state machine handles it.
        boolean ret=true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(!AdManager.hideBubble()){
                AppUtils.initAppState(this).getStateMachine().goBack(this,ruleSet);
            }
        }else if(keyCode==KeyEvent.KEYCODE_MENU){
            // The state machine gets first claim on the menu key, and super handles it only when
            // that returns false.
            ret=AppUtils.initAppState(this).getStateMachine().onMenuKey(keyCode,event,this,ruleSet);
            if(!ret)
                ret= super.onKeyDown(keyCode, event);
        }else{
            ret= super.onKeyDown(keyCode, event);
        }
        return ret;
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
        Log.v("BrineTec","SelectItemActivity is being destroyed");
        unregisterReceiver(receiver);
    }

    @Override
    public void onPause(){
        super.onPause();
        SocialShare.onPause(this);
        if(control!=null)
            control.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        SocialShare.onResume(this);
        if(control!=null)
            control.onResume();
        AdManager.showAd(this);
    }

    @Override
    public void onStart(){
        super.onStart();
        if(control!=null)
            control.onStart();
        // The background refreshed on each start is released in onStop before the collection
        // request.
        StyleHelper.refreshBackground(findViewById(R.id.activitymainlayout));
    }

    @Override
    public void onStop(){
        if(control!=null){
            control.onStop();
        }
        StyleHelper.releaseBackground(findViewById(R.id.activitymainlayout));
        System.gc();
        super.onStop();
    }

    @Override
    public AbstractControl getControl(){
        // Returns null rather than the inflated control, so ControlProvider callers receive no
        // control from this screen.
        return null;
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
}
