/*
 * Shows a free-form layout screen built from the page's child component, which must be a
 * FreeLayoutControl. onCreate chooses the data object the same way as the list screen, from a
 * saved "dsobj" or a new DataSourceObject merged with the pending report. It connects a
 * DataSourceManager before the control creates its view, wraps the view in a slide menu and
 * notifies the state machine. Data loads on the first window focus gained while the network is
 * available. When the page has no child, only an error is logged; the receiver, notification and
 * transition are skipped, and the other methods check for the missing control.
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

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.FreeLayoutControl;
import com.brinetec.app.model.ActivityTransitions;
import com.brinetec.app.model.AdManager;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.CascadeHelper;
import com.brinetec.app.model.ComponentHolder;
import com.brinetec.app.model.ControlProvider;
import com.brinetec.app.model.DataSourceBaseObject;
import com.brinetec.app.model.DataSourceManager;
import com.brinetec.app.model.DataSourceObject;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.Project;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.StyleHelper;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.keycc8b1917.social.SocialShare;

public class FreeLayoutActivity extends Activity implements ControlProvider {
  GlobalState globalState;
  /**
   * Registered only when a main control exists; onDestroy unregisters it under the same condition.
   */
  FreeLayoutReceiver restartReceiver;
  private AbstractControl mainControl;
  private AbstractControl secondaryControl;

  private DataSourceBaseObject dataSource = null;
  private DataSourceManager dataSetController;
  protected Project stateManager;

  protected ComponentHolder layoutState;
  /**
   * The same object as mainControl under its concrete type; stays null when the page has no child.
   */
  protected FreeLayoutControl freeLayoutControl = null;
  /**
   * Set once the first data load has started, so later focus changes do not reload.
   */
  protected boolean focusHandled = false;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    SocialShare.onCreate(this, savedInstanceState);
    globalState = AppUtils.initAppState(this);
    stateManager = globalState.getProject();

    String stateid = this.getIntent().getStringExtra("stateid");
    // The cast assumes the id names a ComponentHolder; any other state type throws
    // ClassCastException.
    this.layoutState = (ComponentHolder) stateManager.findState(this, stateid);

    // Apply Rotation mode
    ScreenLayoutUtils.applyRotationMode(this);

    if (this.layoutState.child == null) {
      Log.e("Make me Droid", "Free layout activity: no main control found");
    } else {
      this.mainControl = this.layoutState.child.createView(this);
      if (savedInstanceState != null && savedInstanceState.getSerializable("dsobj") instanceof DataSourceBaseObject) {
        this.dataSource = (DataSourceBaseObject) savedInstanceState.getSerializable("dsobj");
      } else {
        this.dataSource = new DataSourceObject();
        this.dataSource = this.dataSource.mergeFrom(globalState.takePendingReport());
      }
      // Set before the data source is wired and before createView.
      this.mainControl.setValue(this.dataSource);

      // The cast requires the child to create a FreeLayoutControl; any other control type throws
      // ClassCastException.
      this.freeLayoutControl = (FreeLayoutControl) this.mainControl;
      this.dataSetController = new DataSourceManager(this.freeLayoutControl, this);

      String dataSourceName = this.layoutState.dataSource;
      System.err.println("freelayotu ds="+dataSourceName);

      this.dataSetController.setUrlResolver(this.dataSource);
      this.dataSetController.setSourceUrl(dataSourceName);
      // Unlike the list screen, the manager is attached before createView, so the control already
      // has it while building its view.
      this.freeLayoutControl.setDataSource(this.dataSetController);

      this.mainControl.createView(null, savedInstanceState);

      // The slide menu wrapper becomes the secondary control and shares every lifecycle call with
      // the main control.
      this.secondaryControl = ScreenLayoutUtils.wrapWithSlideMenu(this, this.mainControl.getView(), savedInstanceState);

      // Notification happens only after the control and slide menu are ready, and not at all when
      // the child is missing.
      globalState.getStateMachine().onNotificationStart(this, layoutState);

      this.restartReceiver = new FreeLayoutReceiver(this);

      this.registerReceiver(this.restartReceiver, new IntentFilter("com.brinetec.Restart"));
      ActivityTransitions.playGoAnimation(this);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    ScreenLayoutUtils.closeSlideMenu(this);
    GlobalState globalState = AppUtils.initAppState(this);
    ActivityTransitions.playBackAnimation(this);

    // The state machine sees every result before the cascade check; code 1 then notifies
    // CascadeHelper and finishes this activity.
    globalState.getStateMachine().onActivityResult(this, requestCode, resultCode, data);

    switch (resultCode) {
    case 1:
      Log.v("Make me Droid", "Cascade close: activity " + this);
      CascadeHelper.onCascadeClose();
      globalState.getStateMachine().finishWithResult(this);
      break;
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
	  System.err.println("FreeLayoutActivity onConfigurationChanged");
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean keyHandled = true;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (!AdManager.hideBubble()) {
    	  // Back is tried in order: an ad bubble, then the control's handleBack, then the state
    	  // machine's goBack with this page; the key counts as handled either way.
    	  if(mainControl == null || !mainControl.handleBack()) {
          AppUtils.initAppState(this).getStateMachine().goBack(this, layoutState);
        }
      }
    } else if (keyCode == KeyEvent.KEYCODE_MENU) {
      keyHandled = AppUtils.initAppState(this).getStateMachine().onMenuKey(keyCode, event, this, this.layoutState);
      if (!keyHandled) {
        keyHandled = super.onKeyDown(keyCode, event);
      }
    } else {
      keyHandled = super.onKeyDown(keyCode, event);
    }
    return keyHandled;
  }

  @Override
  public void onDestroy() {
    SocialShare.onDestroy(this);
    super.onDestroy();
    Log.v("BrineTec", "FreeLayoutActivity is being destroyed");

    // Release and unregister share the mainControl check because the receiver is registered only
    // when mainControl was created.
    if (this.mainControl != null) {
      this.mainControl.release();
      this.unregisterReceiver(this.restartReceiver);
    }
  }

  @Override
  public void onPause() {
	  System.err.println("FreeLayoutActivity onPause");
    super.onPause();
    SocialShare.onPause(this);
    if (this.mainControl != null) {
      this.mainControl.onPause();
    }
    if (this.secondaryControl != null) {
      this.secondaryControl.onPause();
    }
  }

  @Override
  public void onResume() {
	  System.err.println("FreeLayoutActivity onResume");
    super.onResume();
    SocialShare.onResume(this);
    if (this.mainControl != null) {
      this.mainControl.onResume();
    }
    if (this.secondaryControl != null) {
      this.secondaryControl.onResume();
    }
    AdManager.showAd(this);
  }

  @Override
  public void onStart() {
	  System.err.println("FreeLayoutActivity onStart");
    super.onStart();
    if (this.mainControl != null) {
      this.mainControl.onStart();
    }
    if (this.secondaryControl != null) {
      this.secondaryControl.onStart();
    }
    if (this.mainControl != null) {
      StyleHelper.refreshBackground(this.mainControl.getView());
    }
  }

  @Override
  public void onStop() {
	  System.err.println("FreeLayoutActivity onStop");
    if (this.mainControl != null) {
      this.mainControl.onStop();
    }
    if (this.secondaryControl != null) {
      this.secondaryControl.onStop();
    }

    if (this.mainControl != null) {
      StyleHelper.releaseBackground(this.mainControl.getView());
    }
    // The background is released before the garbage collection request and super.onStop; onStart
    // refreshes it again.
    Runtime.getRuntime().gc();
    super.onStop();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    boolean consumed = super.dispatchTouchEvent(event);
    consumed = TouchDispatcher.dispatchTouch(consumed, event);
    return consumed;
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Load the data once, the first time the window gets focus
    if (AppUtils.isNetworkAvailable(this)) {
      if (hasFocus && this.freeLayoutControl != null) {
        if (!this.focusHandled) {
          this.focusHandled = true;
          this.freeLayoutControl.loadData();
        }
      }
    }
  }

  @Override
  public AbstractControl getControl() {
    // Null when the page has no child.
    return this.mainControl;
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    System.err.println("freelayout activity onSaveInstanceState");
    // The data object is saved under "dsobj" before the control's own state, so onCreate can pick
    // it up again when the activity is recreated.
    bundle.putSerializable("dsobj", this.dataSource);
    if (this.mainControl != null) {
      this.mainControl.saveState(bundle);
    }
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
	  System.err.println("freelayout activity onRestoreInstanceState");
    super.onRestoreInstanceState(savedInstanceState);
    if (savedInstanceState != null && savedInstanceState.getSerializable("dsobj") instanceof DataSourceBaseObject) {
      // Only the field is reassigned here; the control was given a data object in onCreate from
      // the same key and restores its own state next.
      this.dataSource = (DataSourceBaseObject) savedInstanceState.getSerializable("dsobj");
    }
    if (this.mainControl != null) {
      this.mainControl.restoreState(savedInstanceState);
    }
  }


}
