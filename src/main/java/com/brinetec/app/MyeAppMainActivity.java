package com.brinetec.app;

import android.app.Activity;
import android.os.Bundle;

import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.GlobalState;

/** Launcher: reads the app config, then opens its first screen and finishes */
public class MyeAppMainActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		GlobalState state = AppUtils.initAppState(this);
		if (state == null)
			return;
		
		state.getAppConfig().start(this);
	}
}
