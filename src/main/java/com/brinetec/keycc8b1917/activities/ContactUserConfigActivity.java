/*
 * Shows a messaging profile screen where the user picks one of five avatar pictures and enters a
 * pseudonym, both read from the app's private shared preferences. onCreate looks up the TextPage
 * named by the "stateid" intent extra and uses its fields to build the header and the optional
 * left and right image buttons. It then wires the save, cancel and avatar listeners. The
 * controller returned by inflateMainScreen receives the start, resume, pause and stop calls. A
 * receiver for the "com.brinetec.Restart" broadcast lives from onCreate to onDestroy, and back,
 * menu and result codes go to the app's state machine.
 */
package com.brinetec.keycc8b1917.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetec.keycc8b1917.R;
import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.app.model.ActivityTransitions;
import com.brinetec.app.model.AdManager;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.ControlProvider;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.Project;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.StyleHelper;
import com.brinetec.app.model.TextPage;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.keycc8b1917.social.SocialShare;

public class ContactUserConfigActivity extends Activity implements ControlProvider {

  GlobalState globalState;
  protected Project stateManager;
  /**
   * The page whose label, secondaryField, description, hint, caption, tooltip and visible fields
   * decide how the header and side images are built in onCreate.
   */
  TextPage state;
  ConfigRestartReceiver restartReceiver;
  /**
   * Avatar number loaded from preferences in onCreate; 2 to 5 select the matching picture and any
   * other value shows profilepic1.
   */
  protected int messagingAvatar;

  /**
   * Lifecycle target created by inflateMainScreen; every lifecycle method null-checks it before
   * forwarding to it.
   */
  private AbstractControl controller;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    SocialShare.onCreate(this, savedInstanceState);

    // Inflates the contactuserconfig layout with the saved state and keeps the returned control
    // for lifecycle forwarding.
    controller = ScreenLayoutUtils.inflateMainScreen(this, R.layout.contactuserconfig, savedInstanceState);    

    globalState = AppUtils.initAppState(this);
    stateManager = globalState.getProject();

    String stateid = this.getIntent().getStringExtra("stateid");
    // The cast assumes the id names a TextPage; any other state type throws ClassCastException
    // here.
    state = (TextPage) stateManager.findState(this, stateid);

    // Apply Rotation mode
    ScreenLayoutUtils.applyRotationMode(this);

    ImageView avatarChoiceImg = (ImageView) findViewById(R.id.profilepic);
    TextView title = (TextView) findViewById(R.id.statetitle);
    // An empty label means a text title taken from secondaryField; otherwise label is an image
    // reference loaded into the header image and the text title is hidden.
    if (state.label.equals("")) {
      title.setText(state.secondaryField);

    } else {
      ImageView headImg = (ImageView) findViewById(R.id.headerimg);
      title.setVisibility(View.GONE);
      headImg.setVisibility(View.VISIBLE);
      AppUtils.loadImageInto(this, state.label, headImg, false);    

    }

    LinearLayout stateHeader = (LinearLayout) findViewById(R.id.stateheader);
    // Hides the whole header row, whether it shows the text title or the header image, when the
    // page is not visible.
    if (!state.visible) {
      stateHeader.setVisibility(View.GONE);
        }

    if (!state.description.equals("")) {
      ImageView image = (ImageView) findViewById(R.id.leftimg);
      image.setVisibility(View.VISIBLE);
      // The left icon is made square, with its side set to the theme's bottom bar height passed
      // through dpToPx.
      ViewGroup.LayoutParams params = image.getLayoutParams();
      params.width = AppUtils.dpToPx(this, globalState.getProject().theme.bottomBar.height);
      params.height = params.width;
      image.setLayoutParams(params);
      AppUtils.loadImageInto(this, state.description, image, false);
      // The image shows whenever description is set, but it reacts to taps only when hint is also
      // non-empty.
      if (!state.hint.equals("")) {
        image.setOnClickListener(new UserConfigLeftImageClickListener(this));
      }
    }

    // Mirrors the left image: caption supplies the right image and tooltip decides whether it is
    // clickable.
    if (!state.caption.equals("")) {
      ImageView img = (ImageView) findViewById(R.id.rightimg);
      img.setVisibility(View.VISIBLE);
      ViewGroup.LayoutParams params = img.getLayoutParams();
      params.width = AppUtils.dpToPx(this, globalState.getProject().theme.bottomBar.height);
      params.height = params.width;
      img.setLayoutParams(params);
      AppUtils.loadImageInto(this, state.caption, img, false);
      if (!state.tooltip.equals("")) {
        img.setOnClickListener(new UserConfigRightImageClickListener(this));
        }
      }
    
    Button okBtn = (Button) findViewById(R.id.buttonselect);
    okBtn.setOnClickListener(new SaveConfigListener(this));

    Button cancelBtn = (Button) findViewById(R.id.buttoncancel);
    cancelBtn.setOnClickListener(new CancelConfigListener(this));

    // Each of the five thumbnails gets its own listener, and every listener is handed the large
    // preview image avatarChoiceImg along with this activity.
    ImageView pic1 = (ImageView) findViewById(R.id.profilepic1);
    pic1.setOnClickListener(new ProfilePic1ClickListener(this, avatarChoiceImg));
    ImageView pic2 = (ImageView) findViewById(R.id.profilepic2);
    pic2.setOnClickListener(new ProfilePic2ClickListener(this, avatarChoiceImg));
    ImageView pic3 = (ImageView) findViewById(R.id.profilepic3);
    pic3.setOnClickListener(new ProfilePic3ClickListener(this, avatarChoiceImg));
    ImageView pic4 = (ImageView) findViewById(R.id.profilepic4);
    pic4.setOnClickListener(new ProfilePic4ClickListener(this, avatarChoiceImg));
    ImageView pic5 = (ImageView) findViewById(R.id.profilepic5);
    pic5.setOnClickListener(new ProfilePic5ClickListener(this, avatarChoiceImg));

    EditText pseudo = (EditText) findViewById(R.id.inputpseudo);
    // Both values come from the app's private preferences file; with nothing saved the pseudonym
    // starts empty and the avatar number at 1.
    SharedPreferences prefs = getSharedPreferences(AppUtils.getPrefsName(this), Context.MODE_PRIVATE);
    pseudo.setText(prefs.getString("messagingPseudo", ""));
    messagingAvatar = prefs.getInt("messagingAvatar", 1);

    // Maps the saved number to a drawable: 3 shows profilepic3, while 1, 0 or an out-of-range
    // value such as 7 all fall to the default profilepic1.
    switch (messagingAvatar) {
    case 2:
      avatarChoiceImg.setImageResource(R.drawable.profilepic2);
      break;
    case 3:
      avatarChoiceImg.setImageResource(R.drawable.profilepic3);
      break;
    case 4:
      avatarChoiceImg.setImageResource(R.drawable.profilepic4);
      break;
    case 5:
      avatarChoiceImg.setImageResource(R.drawable.profilepic5);
      break;
    default:
      avatarChoiceImg.setImageResource(R.drawable.profilepic1);
    }

    // Style changes start
    StyleHelper.setViewHeight(findViewById(R.id.stateheader), stateManager.theme.bottomBar.height);
    StyleHelper.setViewHeightPx(findViewById(R.id.bottombar), stateManager.theme.bottomBar.height);
    // Style changes end

    this.restartReceiver = new ConfigRestartReceiver(this);
    // Registered here and unregistered in onDestroy; the pair must stay balanced, since
    // unregistering a receiver that is not registered throws.
    this.registerReceiver(this.restartReceiver, new IntentFilter("com.brinetec.Restart"));

    ActivityTransitions.playGoAnimation(this);
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    ScreenLayoutUtils.closeSlideMenu(this);
    ActivityTransitions.playBackAnimation(this);

    // Result code 1 is the cascade-close signal and finishes this activity through the state
    // machine's finishWithResult; other codes only get the back animation.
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
    boolean keyHandled = true;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Back first dismisses an ad bubble if hideBubble reports one; only when none was hidden
      // does the state machine navigate back. Back always counts as handled.
      if (!AdManager.hideBubble()) {
        AppUtils.initAppState(this).getStateMachine().goBack(this, null);
      }
    } else if (keyCode == KeyEvent.KEYCODE_MENU) {
      // The state machine gets first chance at the menu key with the current page; if it declines,
      // the default Activity handling applies.
      keyHandled = AppUtils.initAppState(this).getStateMachine().onMenuKey(keyCode, event, this, this.state);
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
    Log.v("BrineTec", "ContactUserConfigActivity is being destroyed");
    this.unregisterReceiver(this.restartReceiver);
  }

  @Override
  public void onPause() {
    super.onPause();
    SocialShare.onPause(this);
    if (controller != null) {
      controller.onPause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    SocialShare.onResume(this);
    if (controller != null) {
      controller.onResume();
    }
    AdManager.showAd(this);
  }


  @Override
  public void onStart() {
    super.onStart();
    if (controller != null) {
      controller.onStart();
    }
    StyleHelper.refreshBackground(findViewById(R.id.activitymainlayout));
  }

  @Override
  public void onStop() {
    if (controller != null) {
      controller.onStop();
    }

    // Releases the background that onStart refreshes, then requests a garbage collection before
    // the activity stops.
    StyleHelper.releaseBackground(findViewById(R.id.activitymainlayout));
    Runtime.getRuntime().gc();
    super.onStop();
  }

  @Override
  public AbstractControl getControl() {
    // Returns null, so ControlProvider callers get no control from this screen; the inflated
    // controller only receives lifecycle calls.
    return null;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    boolean consumed = super.dispatchTouchEvent(event);
    // The platform's dispatch result is passed through TouchDispatcher, whose return value decides
    // whether the event counts as consumed.
    consumed = TouchDispatcher.dispatchTouch(consumed, event);
    return consumed;
  }

}
