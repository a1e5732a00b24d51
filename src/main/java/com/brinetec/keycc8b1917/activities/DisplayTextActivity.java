/*
 * Shows a titled content block whose items appear in an MMDWebViewGallery fed by a
 * DisplayTextAdapter, with a dock filling the bottom bar. Left and right arrows are wired to
 * PreviousItemClickListener and NextItemClickListener. onCreate resolves the ContentBlock from the
 * "stateid" extra and notifies the state machine, then builds the views. The back key and result
 * code 1 go to the state machine. A receiver for the "com.brinetec.Restart" broadcast is
 * registered in onCreate and removed in onDestroy.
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetec.keycc8b1917.R;
import com.brinetec.controls.MMDDock;
import com.brinetec.controls.MMDWebViewGallery;
import com.brinetec.app.model.ActivityTransitions;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.ContentBlock;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.Project;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.StyleHelper;
import com.brinetec.app.model.TouchDispatcher;

public class DisplayTextActivity extends Activity {

  GlobalState globalState;
  DisplayTextReceiver restartReceiver;
  protected int currentPage = 0;
  protected Project stateManager;
  protected ContentBlock textState;
  MMDWebViewGallery gallery;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.displaytext);

    globalState = AppUtils.initAppState(this);
    stateManager = globalState.getProject();

    String stateid = this.getIntent().getStringExtra("stateid");
    // The cast assumes the id names a ContentBlock; any other state type throws
    // ClassCastException.
    textState = (ContentBlock) stateManager.findState(this, stateid);

    ScreenLayoutUtils.applyRotationMode(this);
    // The state machine is told about this page before any view is built.
    globalState.getStateMachine().onNotificationStart(this, textState);

    MMDDock mmdDock = new MMDDock(this, textState);
    LinearLayout bottomBarContainer = (LinearLayout) findViewById(R.id.bottombar);
    // The dock fills the bottombar container in both directions.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    bottomBarContainer.addView(mmdDock, params);

    TextView statetitle = (TextView) findViewById(R.id.statetitle);
    statetitle.setText(textState.title);

    ImageView left = (ImageView) findViewById(R.id.left);
    left.setOnClickListener(new PreviousItemClickListener(this));
    ImageView right = (ImageView) findViewById(R.id.right);
    right.setOnClickListener(new NextItemClickListener(this));
    // With zero or one item there is nothing to step to, so both arrows are hidden; their
    // listeners stay attached but a gone view cannot be tapped.
    if (textState.items.size() <= 1) {
      left.setVisibility(View.GONE);
      right.setVisibility(View.GONE);
    }

    gallery = (MMDWebViewGallery)findViewById(R.id.gallery);

    DisplayTextAdapter adapter = new DisplayTextAdapter(this,this);
    gallery.setAdapter(adapter);    

    // Style changes start
    StyleHelper.setViewHeight(findViewById(R.id.stateheader), stateManager.theme.bottomBar.height);
    StyleHelper.setViewHeightPx(findViewById(R.id.bottombar), stateManager.theme.bottomBar.height);
    // Style changes end

    this.restartReceiver = new DisplayTextReceiver(this);

    this.registerReceiver(this.restartReceiver, new IntentFilter("com.brinetec.Restart"));
    ActivityTransitions.playGoAnimation(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    ActivityTransitions.playBackAnimation(this);
    // Result code 1 finishes this activity through the state machine; the back animation plays for
    // every result.
    switch (resultCode) {
    case 1:
      Log.v("Make me Droid", "Cascade close: activity " + this);

      AppUtils.initAppState(this).getStateMachine().finishWithResult(this);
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
    // Unlike the other screens, back here neither checks for an ad bubble nor asks a control
    // first; it always goes back through the state machine with textState and reports the key as
    // handled.
    boolean keyHandled = false;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      AppUtils.initAppState(this).getStateMachine().goBack(this, textState);
      keyHandled = true;
    } else {
      keyHandled = super.onKeyDown(keyCode, event);
    }
    return keyHandled;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Log.v("BrineTec", "DisplayTextActivity is being destroyed");
    this.unregisterReceiver(this.restartReceiver);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    boolean consumed = super.dispatchTouchEvent(event);
    consumed = TouchDispatcher.dispatchTouch(consumed, event);
    return consumed;
  }

}
