package com.brinetec.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.Image;
import com.brinetec.app.model.LayoutStyle;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.SoundUtils;

/** Launcher: reads the app config, shows its welcome screen for its duration, then opens its first screen and finishes */
public class MyeAppMainActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// With no app state there is nothing to configure, so the activity is left as it is.
		final GlobalState state = AppUtils.initAppState(this);
		if (state == null)
			return;
		
		// The welcome screen: its colour, its picture from the app's files and its text (coloured by StyleHelper)
		Image welcome = state.getProject().welcome;
		LayoutStyle timing = state.getProject().theme.welcome;
		setContentView(R.layout.welcome);
		ImageView background = (ImageView) findViewById(R.id.welcomebackground);
		// Without a colour the view keeps its layout background; Color.parseColor throws on a
		// malformed value.
		if (welcome.backgroundColor != null)
			background.setBackgroundColor(Color.parseColor(welcome.backgroundColor));
		background.setScaleType(ScreenLayoutUtils.scaleTypeOf(welcome.scaleType));
		AppUtils.loadImageInto(this, welcome.background, background, false);
		((TextView) findViewById(R.id.welcometext)).setText(welcome.text);
		if (timing.sound != null && !timing.sound.equals(""))
			SoundUtils.postMessage(AppUtils.getAppFilePath(this, timing.sound));
		
		// The first screen opens after screen1Duration seconds, e.g. 3 gives 3000 ms. The Handler
		// posts to this thread's looper, the UI thread here.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				state.getStateMachine().start(MyeAppMainActivity.this);
			}
		}, timing.screen1Duration * 1000L);
	}
}
