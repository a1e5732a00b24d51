/*
 * Shows a paged message thread for the text-page state named by the "stateid" intent extra. The
 * screen has a title or header image, optional left and right images, a dock, and buttons for
 * previous page, next page, refresh, new message and user settings. startLoading shows a
 * cancelable progress dialog and runs LoadMessagesTask. The messages list backs
 * MessageListAdapter, which calls bindMessageView for each row. Loading starts in onResume unless
 * the no-connection warning was shown at creation, and again after request code 0 returns
 * RESULT_OK. A "com.brinetec.Restart" receiver lives from onCreate to onDestroy, and lifecycle
 * calls are forwarded to SocialShare and the inflated layout control.
 */
package com.brinetec.keycc8b1917.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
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
import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.app.model.ActivityTransitions;
import com.brinetec.app.model.AdManager;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.Article;
import com.brinetec.app.model.ControlProvider;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.Project;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.StyleHelper;
import com.brinetec.app.model.TextPage;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.keycc8b1917.social.SocialShare;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class ContactActivity extends Activity implements ControlProvider {

    protected Project project;
    /**
     * Created in onCreate before the adapter, which is built over this same list.
     */
    ArrayList<Article> messages;
    MessageListAdapter adapter;
    /**
     * Page index, starting at zero.
     */
    protected int page=0;
    String filter="";
    ContactRestartReceiver restartReceiver;

    /**
     * Replaced with a new dialog on every startLoading call.
     */
    ProgressDialog progressDialog;

    protected TextPage thread;

    int loadCount=0;

    final int flags = 0;


    private AbstractControl layoutControl;

    /**
     * Set only in onCreate when no network is available, and never reset here, so automatic
     * loading in onResume stays off for this instance.
     */
    private boolean connectionWarningShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        SocialShare.onCreate(this, savedInstanceState);
        //----------------- define layout ------------------
        layoutControl = ScreenLayoutUtils.inflateMainScreen(this, R.layout.contact, savedInstanceState);


        GlobalState globalState = AppUtils.initAppState(this);
        project = globalState.getProject();

        String id = this.getIntent().getStringExtra("stateid");
        // The found state is cast to TextPage, so the id must name a text page or the cast throws
        // ClassCastException.
        TextPage thread = (TextPage) project.findState(this, id);
        this.thread = thread;

        ScreenLayoutUtils.applyRotationMode(this);

        globalState.getStateMachine().onNotificationStart(this, thread);

        TextView statetitle = (TextView) this.findViewById(R.id.statetitle);
        // An empty label shows secondaryField as text. Otherwise the label is loaded as an image
        // into headerimg and the text title is hidden.
        if (thread.label.equals("")) {
            statetitle.setText(thread.secondaryField);
        } else {
            ImageView img = (ImageView) this.findViewById(R.id.headerimg);
            statetitle.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            AppUtils.loadImageInto(this, thread.label, img, false);
        }

        // A non-empty description turns on the left image as a square whose side is the theme
        // bottom-bar height converted from dp to px. It responds to clicks only when hint is also
        // non-empty.
        if(!thread.description.equals("")) {
            ImageView img = (ImageView) this.findViewById(R.id.leftimg);
            img.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = img.getLayoutParams();
            params.width= AppUtils.dpToPx(this, globalState.getProject().theme.bottomBar.height);
            params.height = params.width;
            img.setLayoutParams(params);
            AppUtils.loadImageInto(this, thread.description, img, false);

            if(!thread.hint.equals("")) {
                img.setOnClickListener(new ContactLeftImageClickListener(this, globalState, thread));
            }

        }

        // The right image mirrors the left one, using caption for the image and tooltip to decide
        // whether it is clickable.
        if(!thread.caption.equals("")) {
            ImageView img = (ImageView)this.findViewById(R.id.rightimg);
            img.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = img.getLayoutParams();
            params.width= AppUtils.dpToPx(this, globalState.getProject().theme.bottomBar.height);
            params.height = params.width;
            img.setLayoutParams(params);
            AppUtils.loadImageInto(this, thread.caption, img, false);

            if(!thread.tooltip.equals("")) {
                img.setOnClickListener(new ContactRightImageClickListener(this, globalState, thread));
            }

        }

        // With no network the warning dialog is shown, and its OK button runs
        // ContactFinishListener.
        if (!AppUtils.isNetworkAvailable(this)) {

            connectionWarningShown = true;
            // warn that messages cannot be sent without a connection
            AlertDialog alertDialog;
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(R.string.conn_warning);
            alertDialog.setMessage(getString(R.string.no_conn_msg_cannot_be_sent));
            alertDialog.setButton("OK", new ContactFinishListener(this) );
            alertDialog.show();

        }

        // The list must exist before the adapter is built, because the adapter is constructed over
        // this instance.
        messages = new ArrayList<Article>();
        adapter = new MessageListAdapter(this, this.getBaseContext(), R.layout.text, messages);

        LinearLayout stateheader = (LinearLayout)findViewById(R.id.stateheader);

        MMDDock dock = new MMDDock(this, thread);
        LinearLayout bottombar = (LinearLayout) findViewById(R.id.bottombar);
        bottombar.addView(dock, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        // visible false hides the header, and clickable false hides the whole bottom bar,
        // including the dock just added.
        if(!thread.visible) {
            stateheader.setVisibility(View.GONE);
        }

        if(!thread.clickable) {
            bottombar.setVisibility(View.GONE);
        }


        ListView listview = (ListView) findViewById(R.id.list);

        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new ContactItemClickListener(this));

        ImageView ima = (ImageView)this.findViewById(R.id.buttonprev);
        ima.setOnClickListener(new PreviousPageListener(this));

        ima = (ImageView)this.findViewById(R.id.buttonnext);
        ima.setOnClickListener(new NextPageListener(this));

        ima = (ImageView)this.findViewById(R.id.buttonrefresh);
        ima.setOnClickListener(new RefreshListener(this));

        ima = (ImageView)this.findViewById(R.id.buttonaddx);
        ima.setOnClickListener(new NewMessageListener(this));

        ima = (ImageView)this.findViewById(R.id.buttonuser);
        ima.setOnClickListener(new UserConfigListener(this));

        StyleHelper.setViewHeight(this.findViewById(R.id.stateheader), project.theme.bottomBar.height);
        StyleHelper.setViewHeightPx(this.findViewById(R.id.bottombar), project.theme.bottomBar.height);

        // Registered here and unregistered in onDestroy, so the receiver lives as long as this
        // activity.
        restartReceiver = new ContactRestartReceiver(this);
        this.registerReceiver(restartReceiver, new IntentFilter("com.brinetec.Restart"));

        ActivityTransitions.playGoAnimation(this);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ScreenLayoutUtils.closeSlideMenu(this);
        ActivityTransitions.playBackAnimation(this);

    	// A RESULT_OK return for request code 0 reloads the thread.
    	if (requestCode==0) {
    		if (resultCode==RESULT_OK) {
    			startLoading();
    		}
    	}
        // Result code 1 cascades the close up through the state machine.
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

        // Loading is skipped only when the no-connection warning was shown.
        if (!connectionWarningShown) {
            startLoading();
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

        // Asks for garbage collection right after the background is released.
        Runtime.getRuntime().gc();

        super.onStop();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;

        // Back is consumed and sent to the state machine only when AdManager.hideBubble returns
        // false. If it returns true, handled stays false and super is not called.
        if(keyCode == KeyEvent.KEYCODE_BACK) {

            if (!AdManager.hideBubble()) {

                GlobalState globalState = AppUtils.initAppState(this);
                globalState.getStateMachine().goBack(this, this.thread);
                handled = true;

            }


        } else if(keyCode == KeyEvent.KEYCODE_MENU) {

            GlobalState globalState = AppUtils.initAppState(this);
            // The state machine gets the menu key first, and super handles it only if the state
            // machine declines.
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

        Log.v("BrineTec", "ContactActivity is being destroyed");
        this.unregisterReceiver(restartReceiver);

    }

    @Override
    public AbstractControl getControl() {
        // Returns null, so this screen exposes no control through ControlProvider.
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The default dispatch runs first, and its result goes to TouchDispatcher, which decides
        // the returned value.
        return TouchDispatcher.dispatchTouch(super.dispatchTouchEvent(ev), ev);

    }

    public void startLoading() {

        // The dialog is indeterminate and cancelable, and it is shown before the task starts.
        progressDialog = ProgressDialog.show(this, "", this.getString(R.string.getting_thread_info), true, true);
        loadThread();

    }

    /**
     * Message fields map to the row this way: title goes to the title, author is rendered as HTML
     * in the text, body is the sender name, and version picks the avatar. A null message leaves
     * the row untouched.
     */
    public void bindMessageView(View v, Article a) {

        if(a!=null) {

            TextView tt = (TextView) v.findViewById(R.id.listitemtitle);
            if(!a.title.equals("")) {
                tt.setText(a.title);
            } else {
                tt.setText("");
            }

            tt = (TextView) v.findViewById(R.id.listitemtext);
            tt.setText(Html.fromHtml(a.author));

            TextView from = (TextView) v.findViewById(R.id.listitemfrom);
            ImageView img = (ImageView) v.findViewById(R.id.profilepic);

            if(a.summary.equals("")) { //if summary is empty, then the message is from the admin
                from.setText(R.string.manager);
                img.setImageResource(R.drawable.profilepicadmin);
            } else {
                if(a.body.equals("")) {
                    from.setText(R.string.anonymous);
                } else {
                    from.setText(a.body);
                }
                int resId;
                // Versions 2 to 5 select the matching picture. Any other value, such as 0, 1 or 9,
                // falls back to profilepic1.
                switch(a.version) {
                    case 2:
                        resId = R.drawable.profilepic2;
                        break;
                    case 3:
                        resId = R.drawable.profilepic3;
                        break;
                    case 4:
                        resId = R.drawable.profilepic4;
                        break;
                    case 5:
                        resId = R.drawable.profilepic5;
                        break;
                    default:
                        resId = R.drawable.profilepic1;
                        break;
                }
                img.setImageResource(resId);
            }

            TextView month = (TextView) v.findViewById(R.id.listitemmonth);
            TextView day = (TextView) v.findViewById(R.id.listitemday);
            TextView time = (TextView) v.findViewById(R.id.listitemtime);

            // A null date clears all three fields, so a reused row does not keep an older
            // message's date.
            if( a.date != null) {

                Calendar messageDateTime = Calendar.getInstance();
                messageDateTime.setTime(a.date);
                TimeZone timeZone = Calendar.getInstance().getTimeZone();
                // The date is shifted back by the raw offset minus DST savings. For a raw offset
                // of +2h with no DST, hours is 2 and minutes is 0, so 14:30 shows as 12:30. For
                // -3h30, integer division gives -3 and -30, so the time moves forward 3h30.
                int offset = timeZone.getRawOffset() - timeZone.getDSTSavings();
                int hours = offset / 1000 / 60 / 60;
                int minutes = (offset / 1000 / 60) % 60;
                messageDateTime.add(Calendar.HOUR_OF_DAY, -hours);
                messageDateTime.add(Calendar.MINUTE, -minutes);

                DateFormatSymbols symbols = new DateFormatSymbols();
                String[] m = symbols.getMonths();
                // The month name comes from the default locale's symbols and is cut to at most
                // three characters.
                String monthFullName = m[messageDateTime.get(Calendar.MONTH)];
                String monthShortName = monthFullName.length() > 3 ? monthFullName.substring(0, 3) : monthFullName ;

                month.setText(monthShortName);
                day.setText("" + messageDateTime.get(Calendar. DAY_OF_MONTH));

                // Pads each part to two digits, so 9 hours and 5 minutes show as "09:05".
                NumberFormat formatter = new DecimalFormat("00");
                time.setText(formatter.format(messageDateTime.get(Calendar.HOUR_OF_DAY)) + ":" + formatter.format(messageDateTime.get(Calendar.MINUTE)));

            } else {
                month.setText("");
                day.setText("");
                time.setText("");
            }

        }

    }

    public void loadThread() {
        // A new task is created on every call.
        new LoadMessagesTask(this).execute();
    }

}
