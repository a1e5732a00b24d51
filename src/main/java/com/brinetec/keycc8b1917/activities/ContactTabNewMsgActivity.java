/*
 * Composes a message for the text-page state named by the "stateid" intent extra. The screen shows
 * a state icon, a title or header image, optional left and right images, the state's primaryField
 * text and a public or private visibility note. The title and message inputs are pre-filled from
 * the "title" and "message" extras, and "Re: " is prefixed to a non-empty title. The send button
 * runs SendClickListener, sendReply starts SendMessageTask, and cancel runs CloseListener. A
 * "com.brinetec.Restart" receiver lives from onCreate to onDestroy, and lifecycle calls are
 * forwarded to SocialShare and the layout control.
 */
package com.brinetec.keycc8b1917.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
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

public class ContactTabNewMsgActivity extends Activity implements ControlProvider {

    protected Project project;
    protected TextPage thread;
    protected int selectedIndex=0;

    ProgressDialog progressDialog;
    /**
     * Set in onCreate and reused when building the side-image sizes.
     */
    GlobalState globalState;

    NewMsgRestartReceiver restartReceiver;

    String replyText="";

    private AbstractControl layoutControl;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        SocialShare.onCreate(this, savedInstanceState);
        //----------------- define layout ------------------
        layoutControl = ScreenLayoutUtils.inflateMainScreen(this, R.layout.contacttabnewmsg, savedInstanceState);


        globalState = AppUtils.initAppState(this);
        project = globalState.getProject();

        String id = this.getIntent().getStringExtra("stateid");
        // The found state is cast to TextPage, so the id must name a text page.
        TextPage thread = (TextPage) project.findState(this, id);
        this.thread = thread;

        ScreenLayoutUtils.applyRotationMode(this);

        AppUtils.loadImageInto(this, thread.bodyText, (ImageView)findViewById(R.id.stateicon), false);

        TextView statetitle = (TextView)this.findViewById(R.id.statetitle);
        if(thread.label.equals("")) {
            statetitle.setText(thread.secondaryField);
        } else {
            ImageView img = (ImageView)this.findViewById(R.id.headerimg);
            statetitle.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            AppUtils.loadImageInto(this, thread.label, img, false);
        }

        LinearLayout stateheader = (LinearLayout)findViewById(R.id.stateheader);
        if(!thread.visible) {
            stateheader.setVisibility(View.GONE);
        }

        // The side images follow the same rules as in the thread screen: each is a square sized
        // from the theme bottom-bar height, and it is clickable only when hint or tooltip is
        // non-empty.
        if(!thread.description.equals("")) {
            ImageView img = (ImageView)this.findViewById(R.id.leftimg);
            img.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = img.getLayoutParams();
            params.width= AppUtils.dpToPx(this, globalState.getProject().theme.bottomBar.height);
            params.height = params.width;
            img.setLayoutParams(params);
            AppUtils.loadImageInto(this, thread.description, img, false);

            if(!thread.hint.equals("")) {
                img.setOnClickListener(new NewMsgLeftImageClickListener(this, thread));
            }

        }

        if(!thread.caption.equals("")) {
            ImageView img = (ImageView)this.findViewById(R.id.rightimg);
            img.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = img.getLayoutParams();
            params.width= AppUtils.dpToPx(this, globalState.getProject().theme.bottomBar.height);
            params.height = params.width;
            img.setLayoutParams(params);
            AppUtils.loadImageInto(this, thread.caption, img, false);

            if(!thread.tooltip.equals("")) {
                img.setOnClickListener(new NewMsgRightImageClickListener(this, thread));
            }

        }

        ((TextView)this.findViewById(R.id.text)).setText(thread.primaryField);


        TextView msgvisibility = ((TextView)this.findViewById(R.id.msgvisibility));
        // Only the exact value "public" shows the public note, and any other value shows private.
        if(this.thread.keywordField.equals("public")) {
            msgvisibility.setText(R.string.visibility_public);
        } else {
            msgvisibility.setText(R.string.visibility_private);
        }

        ((Button)this.findViewById(R.id.buttonselect)).setOnClickListener(new SendClickListener(this));
        ((Button)this.findViewById(R.id.buttoncancel)).setOnClickListener(new CloseListener(this));

        // The title extra must be present, because length() is called on it below.
        String title = this.getIntent().getStringExtra("title");
        String message = this.getIntent().getStringExtra("message");

        TextView inputtitle = (TextView)this.findViewById(R.id.inputtitle);
        TextView inputtext = (TextView)this.findViewById(R.id.input);

        // "Hello" becomes "Re: Hello", "Re: Hello" is unchanged, and an empty title stays empty.
        if(title.length()>0) {
            if(!title.startsWith("Re: ")) {
                title = "Re: "+title;
            }
        }

        inputtitle.setText(title);
        inputtext.setText(message);

        StyleHelper.setViewHeight(this.findViewById(R.id.stateheader), project.theme.bottomBar.height);
        StyleHelper.setViewHeightPx(this.findViewById(R.id.bottombar), project.theme.bottomBar.height);

        restartReceiver = new NewMsgRestartReceiver(this);

        this.registerReceiver(restartReceiver, new IntentFilter("com.brinetec.Restart"));

        ActivityTransitions.playGoAnimation(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ScreenLayoutUtils.closeSlideMenu(this);
        ActivityTransitions.playBackAnimation(this);
        switch (resultCode) {
            case 1:
            {
                Log.v("Make me Droid", "Cascade close: activity " + this);
                AppUtils.initAppState(this).getStateMachine().finishWithResult(this);
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Starts true, so a back press that only hides the ad bubble is still reported as
        // consumed.
        boolean handled = true;

        if(keyCode == KeyEvent.KEYCODE_BACK) {

            if (!AdManager.hideBubble()) {

                GlobalState globalState = AppUtils.initAppState(this);
                // goBack receives null instead of this.thread, unlike the menu branch below.
                globalState.getStateMachine().goBack(this, null);
                handled = true;

            }

        } else if(keyCode == KeyEvent.KEYCODE_MENU) {

            GlobalState globalState = AppUtils.initAppState(this);
            handled = globalState.getStateMachine().onMenuKey(keyCode, event, this, this.thread);

            if(!handled) {

                handled = super.onKeyDown(keyCode, event);

            }

        } else {

            handled = super.onKeyDown(keyCode, event);

        }

        return handled;

    }


    @Override
    public void onDestroy() {

        SocialShare.onDestroy(this);

        super.onDestroy();

        Log.v("BrineTec", "ContactTabNewMsgActivity is being destroyed");
        this.unregisterReceiver(restartReceiver);

    }

    @Override
    public void onPause() {

        super.onPause();

        SocialShare.onPause(this);

        if(layoutControl!=null) {
            layoutControl.onPause();
        }

    }

    @Override
    public void onResume() {

        super.onResume();

        SocialShare.onResume(this);

        if(layoutControl!=null) {
            layoutControl.onResume();
        }

        AdManager.showAd(this);

    }

    @Override
    public void onStart() {

        super.onStart();

        if(layoutControl!=null) {
            layoutControl.onStart();
        }

        StyleHelper.refreshBackground(this.findViewById(R.id.activitymainlayout));

    }

    @Override
    public void onStop() {

        if(layoutControl!=null) {
            layoutControl.onStop();
        }

        StyleHelper.releaseBackground(this.findViewById(R.id.activitymainlayout));

        Runtime.getRuntime().gc();

        super.onStop();

    }

    @Override
    public AbstractControl getControl() {
        // Returns null, so no control is exposed through ControlProvider.
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return TouchDispatcher.dispatchTouch(super.dispatchTouchEvent(ev), ev);

    }

    public void sendReply() {
        // A new send task is created and started on every call.
        new SendMessageTask(this).execute();
    }

}
