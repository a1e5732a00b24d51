/*
 * Plays a media stream in a full-screen VideoView with a seek bar, a play/pause button and a
 * loading bar. The stream address comes either from the "externalURL" extra, which is used as-is,
 * or from the text of a Hint state named by "stateid"; in the Hint case the screen's start is
 * reported to the state machine. onCreate attaches listener objects to the video view, seek bar
 * and button, then starts MediaStreamMimeTypeTask on the thread pool. The package-private
 * fetchStream, useFallbackUrl and showStreamError share the URL fields and flags with those
 * helpers. fetchStream decodes a fetched text file into resolvedUrl and posts a start runnable to
 * the video view.
 */
package com.brinetec.keycc8b1917.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.brinetec.keycc8b1917.R;
import com.brinetec.app.model.AdManager;
import com.brinetec.app.model.ActivityTransitions;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.Hint;
import com.brinetec.app.model.Project;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.StyleHelper;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.app.model.UrlDecoder;

import java.io.ByteArrayOutputStream;

public class MediaStreamActivity extends Activity {

    VideoView videoView;
    SeekBar seekBar;
    MediaStreamPositionTask positionTask;
    ImageView playPauseButton;
    ProgressBar loadingBar;
    MediaPlayer mediaPlayer;
    ImageView noVideoView;
    /**
     * streamUrl is the address as given; resolvedUrl is the address actually played, either
     * decoded from the stream file or equal to streamUrl.
     */
    String streamUrl;
    String resolvedUrl;
    MediaStreamReceiver receiver;
    GlobalState globalState;
    protected Project project;
    /**
     * Stays null for external URLs, so back navigation then passes no state.
     */
    Hint hint=null;
    /**
     * Set in onDestroy so code still running after teardown can tell the activity is gone.
     */
    boolean destroyed=false;
    boolean playOnStart=true;
    boolean showLoading=true;
    /**
     * usingFallbackUrl becomes true in useFallbackUrl; mimeChecked becomes true at the start of
     * fetchStream.
     */
    boolean usingFallbackUrl=false;
    boolean mimeChecked=false;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The no-title feature must be requested before setContentView at the next step.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mediastream);
        globalState=AppUtils.initAppState(this);
        project=globalState.getProject();
        ScreenLayoutUtils.applyRotationMode(this);
        Intent intent=getIntent();
        //Check to see if this is an external URL
        String externalURL=intent.getStringExtra("externalURL");
        // With an external URL, resolvedUrl equals streamUrl from the start, and no state-machine
        // notification is sent.
        if(externalURL!=null){
            streamUrl=externalURL;
            resolvedUrl=externalURL;
        }else{
            String stateId=intent.getStringExtra("stateid");
            // The id must name a Hint state, because hint.text is read without a null check.
            hint=(Hint)project.findState(this,stateId);
            streamUrl=hint.text;
            globalState.getStateMachine().onNotificationStart(this,hint);
        }
        Log.v("BrineTec","Playing video " + streamUrl);
        noVideoView=(ImageView)findViewById(R.id.novideoview);
        // The music drawable is placed on the no-video image only when AdManager reports that ads
        // should show.
        if(AdManager.shouldShowAds(this)){
            System.out.println("adding background");
            noVideoView.setImageResource(R.drawable.music);
        }
        videoView=(VideoView)findViewById(R.id.videoview);
        videoView.setOnErrorListener(new MediaStreamErrorListener(this));
        videoView.setOnCompletionListener(new MediaStreamCompletionListener(this));
        videoView.setOnPreparedListener(new MediaStreamPreparedListener(this));
        seekBar=(SeekBar)findViewById(R.id.mediaposition);
        seekBar.setOnSeekBarChangeListener(new MediaStreamSeekBarListener(this));
        playPauseButton=(ImageView)findViewById(R.id.buttonplaypause);
        playPauseButton.setOnClickListener(new MediaStreamPlayPauseListener(this));
        loadingBar=(ProgressBar)findViewById(R.id.loading);
        // The bottom bar height is applied in pixels from the theme's bottom-bar height.
        StyleHelper.setViewHeightPx(findViewById(R.id.bottombar),project.theme.bottomBar.height);
        receiver=new MediaStreamReceiver(this);
        registerReceiver(receiver,new IntentFilter("com.brinetec.Restart"));
        ActivityTransitions.playGoAnimation(this);
        // MIME resolution starts last, after every view and listener it may touch has been set up.
        resolveMimeType();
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
        // Only result code 1 finishes this screen through the state machine; other codes just go
        // to super.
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Unlike the other screens, back does not check the ad bubble first; it always goes to
            // the state machine and is consumed.
            AppUtils.initAppState(this).getStateMachine().goBack(this,hint);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        destroyed=true;
        // Playback stops only if it is currently running; the position task is then cancelled,
        // interrupting it if it is running.
        if(videoView.isPlaying()){
            videoView.stopPlayback();
        }
        if(positionTask!=null)
            positionTask.cancel(true);
        Log.v("BrineTec","MediaStreamActivity is being destroyed");
        unregisterReceiver(receiver);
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

    @SuppressWarnings("unchecked")
    private void resolveMimeType(){
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        new MediaStreamMimeTypeTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the stream url in the remote location
     */
    final boolean fetchStream(){
        // The flag is set before the fetch, so it stays true even when the fetch fails.
        mimeChecked=true;
        //Decode URL target to stream
        ByteArrayOutputStream buffer=AppUtils.fetchTextFile(streamUrl);
        if(buffer!=null){
            resolvedUrl=UrlDecoder.decode(buffer.toString());
            if(resolvedUrl!=null){
                videoView.post(new MediaStreamStartRunnable(this));
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Fallback mode that streams the target url directly
     */
    final boolean useFallbackUrl(){
        //Fall-back mode: use the target url itself
        usingFallbackUrl=true;
        // The raw address becomes the playback target, and a different start runnable is posted.
        // This path always returns true.
        resolvedUrl=streamUrl;
        videoView.post(new MediaStreamSafeStartRunnable(this));
        return true;
    }

    /**
     * Shows a dialog informing about an error fetching the stream content
     */
    final void showStreamError() {
        // Hides the loading indicator before the error dialog appears; since it touches views and
        // shows a dialog, it must run on the UI thread.
        loadingBar.setVisibility(View.INVISIBLE);
        AlertDialog alert=new AlertDialog.Builder(this).create();
        alert.setTitle(R.string.streaming_error);
        alert.setMessage(getString(R.string.requested_stream_not_read));
        alert.setButton("OK",new MediaStreamDialogListener(this));
        alert.show();
    }
}
