/*
 * Shows a list screen whose main control is built from the page's child component and must be a
 * DynamicListControl. onCreate picks a data object, either the one saved under "dsobj" or a new
 * DataSourceObject merged with the app's pending report, and gives it to the control. It then
 * wraps the view in a slide menu and connects a DataSourceManager that uses the page's data
 * source. The list itself loads on the first window focus. If the page has no child, only an error
 * is logged and the methods below check for the missing control.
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

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.DynamicListControl;
import com.brinetec.app.model.ActivityTransitions;
import com.brinetec.app.model.AdManager;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.CascadeHelper;
import com.brinetec.app.model.ControlProvider;
import com.brinetec.app.model.DataSourceBaseObject;
import com.brinetec.app.model.DataSourceManager;
import com.brinetec.app.model.DataSourceObject;
import com.brinetec.app.model.DefaultComponentHolder;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.Project;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.StyleHelper;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.keycc8b1917.social.SocialShare;

public class DynamicListActivity extends Activity implements ControlProvider {

  DynamicListReceiver restartReceiver;
  GlobalState globalState;
  protected Project stateManager;
  DataSourceManager dataSetController;

  private AbstractControl mainControl;
  private AbstractControl secondaryControl;
  protected DefaultComponentHolder listState;
  DynamicListControl listControl;
  /**
   * Stays null when the page has no child; otherwise it is set in onCreate and may be replaced in
   * onRestoreInstanceState.
   */
  private DataSourceBaseObject dataSource = null;

  /**
   * Guards onWindowFocusChanged so loadList runs only on the first focus gain.
   */
  protected boolean listFocused = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    SocialShare.onCreate(this, savedInstanceState);

    globalState = AppUtils.initAppState(this);
    stateManager = globalState.getProject();

    String stateid = this.getIntent().getStringExtra("stateid");
    listState = (DefaultComponentHolder) stateManager.findState(this, stateid);

    ScreenLayoutUtils.applyRotationMode(this);

    // Runs before the child check, so the state machine is notified even when no control can be
    // built.
    globalState.getStateMachine().onNotificationStart(this, listState);

    if (listState.child == null) {
      Log.e("Make me Droid", "Dynamic List activity: no main control found");
    } else {
      this.mainControl = listState.child.createView(this);
      // A data object saved under "dsobj" by onSaveInstanceState wins; the instanceof check also
      // turns away a null or differently typed entry, falling back to a fresh object.
      if (savedInstanceState != null && savedInstanceState.getSerializable("dsobj") instanceof DataSourceBaseObject) {
        this.dataSource = (DataSourceBaseObject) savedInstanceState.getSerializable("dsobj");
      } else {
        this.dataSource = new DataSourceObject();
        // The result of mergeFrom replaces the field, so the merged object it returns is what the
        // control and the manager see.
        this.dataSource = this.dataSource.mergeFrom(globalState.takePendingReport());
      }

      // The value is set before createView, so the view is built with the data object already in
      // place.
      this.mainControl.setValue(this.dataSource);
      this.mainControl.createView(null, savedInstanceState);

      View displayedView = this.mainControl.getView();
      // The cast requires the child to create a DynamicListControl; any other control type throws
      // ClassCastException.
      this.listControl = (DynamicListControl) this.mainControl;

      // The slide menu wrapper becomes the secondary control and receives the same start, resume,
      // pause and stop calls as the main control.
      this.secondaryControl = ScreenLayoutUtils.wrapWithSlideMenu(this, displayedView, savedInstanceState);

      dataSetController = new DataSourceManager(this.listControl, this);
      // The data object is the manager's URL resolver and the page's dataSource string its source
      // URL; the list control then gets the manager.
      dataSetController.setUrlResolver(this.dataSource);
      dataSetController.setSourceUrl(this.listState.dataSource);
      this.listControl.setDataSource(dataSetController);

      // The receiver exists only in this branch, which is why onDestroy null-checks it.
      this.restartReceiver = new DynamicListReceiver(this);
      this.registerReceiver(this.restartReceiver, new IntentFilter("com.brinetec.Restart"));

      ActivityTransitions.playGoAnimation(this);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    ScreenLayoutUtils.closeSlideMenu(this);
    GlobalState globalState = AppUtils.initAppState(this);
    ActivityTransitions.playBackAnimation(this);

    // Every result goes to the state machine first, before the cascade check.
    globalState.getStateMachine().onActivityResult(this, requestCode, resultCode, data);

    switch (resultCode) {
    case 1:
      Log.v("Make me Droid", "Cascade close: activity " + this);
      // For result code 1, CascadeHelper is told of the close before this activity finishes
      // through the state machine.
      CascadeHelper.onCascadeClose();
      globalState.getStateMachine().finishWithResult(this);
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
    boolean keyHandled = true;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (!AdManager.hideBubble()) {
        // Back is tried in order: an ad bubble, then the control's own handleBack, then the state
        // machine's goBack with this page; the key is reported as handled either way.
        if (mainControl == null || !mainControl.handleBack()) {
          AppUtils.initAppState(this).getStateMachine().goBack(this, listState);
        }
      }
    } else if (keyCode == KeyEvent.KEYCODE_MENU) {
      keyHandled = AppUtils.initAppState(this).getStateMachine().onMenuKey(keyCode, event, this, this.listState);
      if (!keyHandled) {
        keyHandled = super.onKeyDown(keyCode, event);
      }
    } else {
      keyHandled = super.onKeyDown(keyCode, event);
    }
    return keyHandled;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    boolean consumed = super.dispatchTouchEvent(event);
    consumed = TouchDispatcher.dispatchTouch(consumed, event);
    return consumed;
  }

  @Override
  public void onDestroy() {
    Log.v("BrineTec", "DynamicListActivity is being destroyed");
    SocialShare.onDestroy(this);
    if (mainControl != null) {
      // dataSetController is created in the same branch as mainControl, so checking mainControl
      // also guards it; terminateAll runs before the control is released and before
      // super.onDestroy.
      dataSetController.terminateAll();
      mainControl.release();
    }

    super.onDestroy();
    if (restartReceiver != null) {
      unregisterReceiver(restartReceiver);
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Load the list once, the first time the window gets focus
    if (hasFocus && this.listControl != null) {
      if (!this.listFocused) {
        this.listFocused = true;
        this.listControl.loadList();
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    SocialShare.onPause(this);
    if (mainControl != null) {
      mainControl.onPause();
    }
    if (this.secondaryControl != null) {
      this.secondaryControl.onPause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    SocialShare.onResume(this);
    if (mainControl != null) {
      mainControl.onResume();
    }
    if (this.secondaryControl != null) {
      this.secondaryControl.onResume();
    }
    AdManager.showAd(this);
  }

  @Override
  public void onStart() {
    super.onStart();
    if (mainControl != null) {
      mainControl.onStart();
    }
    if (this.secondaryControl != null) {
      this.secondaryControl.onStart();
    }
    if (mainControl != null) {
      StyleHelper.refreshBackground(mainControl.getView());
    }
  }

  @Override
  public void onStop() {
    if (mainControl != null) {
      mainControl.onStop();
    }
    if (this.secondaryControl != null) {
      this.secondaryControl.onStop();
    }

    if (mainControl != null) {
      StyleHelper.releaseBackground(mainControl.getView());
    }
    Runtime.getRuntime().gc();
    super.onStop();
  }

  @Override
  public AbstractControl getControl() {
    // Null when the page has no child.
    return mainControl;
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    // Saved even when null; onCreate and onRestoreInstanceState both re-check its type before
    // using it.
    bundle.putSerializable("dsobj", dataSource);
    if (mainControl != null) {
      mainControl.saveState(bundle);
    }
  }

  @Override
  public void onRestoreInstanceState(Bundle bundle) {
    super.onRestoreInstanceState(bundle);
    if (bundle != null && bundle.getSerializable("dsobj") instanceof DataSourceBaseObject) {
      // This runs after onCreate has already given the control a data object read from the same
      // bundle key; only the field is reassigned here, and the control restores its own state
      // next.
      this.dataSource = (DataSourceBaseObject) bundle.getSerializable("dsobj");
    }
    if (mainControl != null) {
      mainControl.restoreState(bundle);
    }
  }

}
