/*
 * Plays audio from either a URL, resolved as a template through the data source when one is found,
 * or a file in the app directory. The view is an inflated layout holding a seek bar, position
 * text, loading spinner and play/pause button. The MediaPlayer created by initPlayer reports to
 * listener objects that receive this control. Playback starts through togglePlayback, which runs
 * an AudioMimeTypeTask on a thread pool. startFromPlaylist and startFromRawUrl then choose how to
 * open the stream and post a RawUrlStarter to the UI thread. The mode and state flags are
 * package-visible and shared with those helper classes.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.brinetec.controls.MMDLinearLayout;
import com.brinetec.controls.MMDTextView;
import com.brinetec.app.R;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.AudioComponent;
import com.brinetec.app.model.AudioSourceType;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.DataSourceBaseObject;
import com.brinetec.app.model.DataSourceManager;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.UrlDecoder;

import java.io.ByteArrayOutputStream;

public class AudioControl extends AbstractControl {
	MMDLinearLayout layout;
	ProgressBar progressBar = null;
	SeekBar seekBar = null;
	ImageView playPauseButton = null;
	MMDTextView positionText = null;
	
	/**
	 * Cancelled in release if one was set.
	 */
	AudioProgressTask remoteTask = null;
	MediaPlayer player = null;
	
	boolean enabled = true;
	boolean loading = false;
	boolean paused = false;
	/**
	 * mediaUrl is the address handed to playback. startFromPlaylist may replace it with a link
	 * read from a playlist.
	 */
	String mediaUrl = "";
	/**
	 * sourceUrl keeps the configured address, which startFromPlaylist downloads.
	 */
	String sourceUrl = "";
	boolean stopped = false;
	boolean rawUrlMode = false;
	boolean playlistMode = false;
	boolean startPending = true;
	boolean readyFlag = true;


	public AudioControl(Context context, Component model) {
		super(context, model);
	}
	
	@Override
	public void createView(ViewGroup parent, Bundle state) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.ctaudio, parent, false);
        layout = (MMDLinearLayout)view;
        final AudioComponent audioModel = (AudioComponent)model;
        
        layout.setControl(this);
        
        // set background color and border
        layout.setBackgroundColor(model.borderColor, model.borderWidth);
        layout.setBorder(model.textColor, model.paddingLeft);

        // hide seekbar if not configured to show
        seekBar = (SeekBar)view.findViewById(R.id.mediaposition);
        // The seek bar stays visible only when the model's autoPlay flag is set.
        if (!audioModel.autoPlay) {
        	seekBar.setVisibility(View.GONE);
        }
        
        // hide position text if not configured to show
        positionText = (MMDTextView)view.findViewById(R.id.audiopositiontext);
        // The position text stays visible only when the model's loop flag is set.
        if (!audioModel.loop) {
        	positionText.setVisibility(View.GONE);
        }

        // calculate media source
        // manage tags in audio file name
        DataSourceBaseObject resolver = DataSourceManager.resolveDataSource(this);
        if (audioModel.sourceType == AudioSourceType.AUDIO_SOURCE_URL) {
        	mediaUrl = resolver != null ? resolver.resolveTemplate(context, audioModel.url) : audioModel.url;
        } else {
        	// A local source is the app directory for the app_key string, then "/", then the
        	// configured file name.
        	mediaUrl = AppUtils.getAppDirPath(context.getString(R.string.app_key)) + "/" + audioModel.url;
        }
        // Taken before any playlist override, so a later load starts again from the configured
        // address.
        sourceUrl = mediaUrl;

        // Must run after the seek bar lookup, since it attaches a listener to seekBar. It must
        // also run before togglePlayback, which needs playPauseButton.
        initPlayer();
        
        // apply margins
        ScreenLayoutUtils.setPaddingDp(
        		view, 
        		model.outerInsets.left, 
        		model.outerInsets.top, 
        		model.outerInsets.right, 
        		model.outerInsets.bottom);

        // play audio automatically if needed
        if (audioModel.showControls) {
	    	// Starts loading right away when the model's showControls flag is set.
	    	togglePlayback();
        }
	}
	
	protected void initPlayer() {
		player = new MediaPlayer();
		if (player != null) {
			player.setOnErrorListener(new AudioErrorListener(this));
			player.setOnCompletionListener(new AudioCompletionListener(this));
			player.setOnPreparedListener(new AudioPreparedListener(this));
			
			progressBar = (ProgressBar)view.findViewById(R.id.audioloading);
			
			seekBar.setOnSeekBarChangeListener(new AudioSeekBarListener(this));

			// configure play/pause image button
			playPauseButton = (ImageView)view.findViewById(R.id.buttonplaypause);
			playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
		}
	}
	
    @Override
    public void release() {
    	stopped = true;
        if (player != null) {
        	if (player.isPlaying()) {
        		player.stop();
        	}
    		player.release();
    		player = null;
        }

        if (remoteTask != null) {
        	remoteTask.cancel(true);
        }
    }
    
    /**
     * Three cases. A playing player is paused and the button shows the play icon. If the paused
     * flag is set, the player resumes. Otherwise a new load starts, after resetting both source
     * modes and marking a start as pending.
     */
    final void togglePlayback() {
    	if (player != null && player.isPlaying()) {
	    	Log.d("BrineTec", "Player pausing");
			player.pause();
			playPauseButton.setImageResource(R.drawable.play256);
    	} else if (paused) {
    		// the prepared player was paused: play on from where it stopped
    		player.start();
    		playPauseButton.setImageResource(R.drawable.pause256);
    	} else {
    		System.out.println("Media player not playing");
    		// While a load is in progress, the tap is ignored, so a second task is not launched.
    		if (!loading) {
    	    	Log.d("BrineTec", "Player starting 2");
    	    	playlistMode = false;
    	    	rawUrlMode = false;
    			startPending = true;
    			startLoad();
				playPauseButton.setImageResource(R.drawable.pause256);
    		}
    	}
    }
    
    private void startLoad() {
		// The thread pool executor lets this task run alongside other AsyncTasks instead of
		// queuing behind them.
		new AudioMimeTypeTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    /*
     * 1) download playlist file
     * 2) read file content to parse url link
     * 3) start player with url link
     */
    final boolean startFromPlaylist() {
        // Returns false when the download yields nothing or the decoder finds no link; mediaUrl is
        // then left unchanged. On success it overrides mediaUrl and posts the start to the
        // layout's UI thread queue.
        boolean result = true;
        playlistMode = true;
		System.out.println("startFromPlaylist");
		// get meta or playlist file
		ByteArrayOutputStream baos = AppUtils.fetchTextFile(sourceUrl);
		if (baos != null) {
			// read link from meta or playlist file
			String detectedUrl = UrlDecoder.decode(baos.toString());
			if (detectedUrl != null) {
				// override media url
				mediaUrl = detectedUrl;
				layout.post(new RawUrlStarter(this));
			} else {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
    }
    
    /**
     * Always returns true. It keeps mediaUrl as it is and only posts the start.
     */
    final boolean startFromRawUrl() {
    	rawUrlMode = true;
		System.out.println("startFromRawURL");
    	layout.post(new RawUrlStarter(this));
    	return true;
    }
    
    final void resetView() {
		playPauseButton.setImageResource(R.drawable.play256);
		// INVISIBLE hides the spinner but keeps its space in the layout.
		progressBar.setVisibility(View.INVISIBLE);
    }
    
    @Override
    public void saveState(Bundle state) {
    }
    
    @Override
    public void restoreState(Bundle state) {
    }
    
}
