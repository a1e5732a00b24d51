/*
 * Shows one picture full screen, loaded from the path in the "picturepath" intent extra into an
 * ImageView inside a vertical ScrollView and a HorizontalScrollView. The activity pans both scroll
 * views itself from raw touch events. onCreate registers a receiver for the "com.brinetec.Restart"
 * broadcast, and onDestroy unregisters it. The back key and result code 1 hand control to the
 * app's state machine.
 */
package com.brinetec.keycc8b1917.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.brinetec.keycc8b1917.R;
import com.brinetec.app.model.ActivityTransitions;
import com.brinetec.app.model.AdManager;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.Project;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.TouchDispatcher;

public class FullscreenPictureViewActivity extends Activity {

    /**
     * currentX/currentY hold the latest pointer position, and prevX/prevY hold the position from
     * one MOVE earlier; UP compares the two to decide between a fling and a plain scroll.
     */
    private float currentX = 0;
    private float currentY = 0;
    private float prevX = 0;
    private float prevY = 0;
    /**
     * startX/startY are the point each MOVE scrolls from; each MOVE advances them, so scrolling is
     * incremental rather than measured from the first touch.
     */
    private float startX;
    private float startY;

    private ScrollView scrollView;
    private HorizontalScrollView horizontalScrollView;

    GlobalState globalState;
    protected Project project;

    /**
     * Receiver for the restart broadcast
     */
    FullscreenPictureReceiver receiver;

    protected String picturePath;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window feature requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fullscreenpictureview);
        // Full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        globalState=AppUtils.initAppState(this);
        project=globalState.getProject();
        ScreenLayoutUtils.applyRotationMode(this);
        Intent intent=getIntent();
        // The path is handed to loadImageInto unchanged, including null when the extra is absent.
        picturePath=intent.getStringExtra("picturepath");
        scrollView=(ScrollView)findViewById(R.id.vScroll);
        horizontalScrollView=(HorizontalScrollView)findViewById(R.id.hScroll);
        ImageView picture=(ImageView)findViewById(R.id.picture);
        AppUtils.loadImageInto(this,picturePath,picture,false);
        receiver=new FullscreenPictureReceiver(this);
        registerReceiver(receiver,new IntentFilter("com.brinetec.Restart"));
        ActivityTransitions.playGoAnimation(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        boolean consumed=super.dispatchTouchEvent(ev);
        // The activity's own dispatch result goes through TouchDispatcher, and the framework
        // receives whatever TouchDispatcher returns.
        return TouchDispatcher.dispatchTouch(consumed,ev);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Animate transitions between activities - BACK
        ActivityTransitions.playBackAnimation(this);
        // Only result code 1 (cascade close) triggers any action here; every other code goes
        // straight to super.
        switch (resultCode) {
            case 1:
                // Cascade close
                Log.v("Make me Droid","Cascade close: activity " + this);
                AppUtils.initAppState(this).getStateMachine().finishWithResult(this);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction() is compared with the plain action constants, so pointer-down and pointer-up
        // events from a second finger match no case and change nothing.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Resetting start, current and previous to the touch point makes the first MOVE
                // and an immediate UP measure from this spot.
                startX=ev.getX();
                startY=ev.getY();
                currentX=prevX=startX;
                currentY=prevY=startY;
                break;
            case MotionEvent.ACTION_UP:
                currentX=ev.getX();
                currentY=ev.getY();
                // A vertical step above 5 px flings the view; the float is cast before
                // multiplying, so a step of -10.7 px becomes -10 and gives fling(200), a downward
                // fling. Smaller steps just scroll by the remaining offset.
                if(Math.abs(currentY-prevY)>5.0F){
                    scrollView.fling((int)(currentY-prevY)*-20);
                }else{
                    scrollView.scrollBy((int)(startX-currentX),(int)(startY-currentY));
                }
                // The horizontal axis follows the same rule independently, so one release can
                // fling one axis and plain-scroll the other.
                if(Math.abs(currentX-prevX)>5.0F){
                    horizontalScrollView.fling((int)(currentX-prevX)*-20);
                }else{
                    horizontalScrollView.scrollBy((int)(startX-currentX),(int)(startY-currentY));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                prevX=currentX;
                prevY=currentY;
                currentX=ev.getX();
                currentY=ev.getY();
                // The content moves opposite to the finger: a move from x=100 to x=90 gives
                // scrollBy(10, …).
                scrollView.scrollBy((int)(startX-currentX),(int)(startY-currentY));
                horizontalScrollView.scrollBy((int)(startX-currentX),(int)(startY-currentY));
                startX=currentX;
                startY=currentY;
                break;
        }
        // Returning true for every action keeps the rest of the gesture arriving at this method.
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If hideBubble returns true, that press only hides the ad bubble; otherwise the state
            // machine goes back with no state. The key is consumed either way, so the default back
            // behavior never runs.
            if(!AdManager.hideBubble()){
                AppUtils.initAppState(this).getStateMachine().goBack(this,null);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
    }
}
