/*
 * Runs a sticky Android service that forwards its create, start and destroy callbacks to a
 * ServiceLifecycleHandler. Clients that bind to it get a Messenger, and the Messages they send are
 * handled by ServiceMessageHandler to play or stop sounds.
 */
package com.brinetec.keycc8b1917.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

import com.brinetec.app.model.ServiceLifecycleHandler;

public class AppBackgroundService extends Service {
	
	private final IBinder binder = new ServiceBinder(this);
	private final ServiceLifecycleHandler lifecycle = new ServiceLifecycleHandler(this);
	/**
	 * onBind hands out this Messenger's binder, so a bound client's Message objects are delivered
	 * to ServiceMessageHandler.
	 */
	final Messenger messenger = new Messenger(new ServiceMessageHandler(this));
	
    @Override
    public void onCreate() {
    	Log.i("BrineTec", "App background service is starting");
    	lifecycle.onCreate(this);
    }

    @Override
    public void onStart(Intent intent, int startid) {
        lifecycle.onStart(this);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	lifecycle.onStart(this);
    	
    	// START_STICKY asks the system to recreate the service after it is killed, which runs
    	// onStartCommand again.
    	return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {		  
        Log.i("BrineTec", "App background service is being destroyed");
        lifecycle.onDestroy(this);
    }

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

    
}
