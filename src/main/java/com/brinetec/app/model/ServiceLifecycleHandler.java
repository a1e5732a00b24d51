package com.brinetec.app.model;

import android.util.Log;

import com.brinetec.keycc8b1917.services.AppBackgroundService;

/** Lifecycle of the app background service, which plays the sounds it is sent */
public class ServiceLifecycleHandler {
	
	public ServiceLifecycleHandler(AppBackgroundService service) {
	}
	
	public void onCreate(AppBackgroundService service) {
		Log.v("BrineTec", "Background service created");
	}
	
	public void onStart(AppBackgroundService service) {
		Log.v("BrineTec", "Background service started");
	}
	
	public void onDestroy(AppBackgroundService service) {
		// Release the sound being played
		SoundUtils.stopSound();
	}
}
