/*
 * Binds the background service once per process and passes messages to it through a shared static
 * queue. sendMessage only queues a message. When the connection arrives, a Messenger is built from
 * the binder and one worker thread is started with this connection.
 */
package com.brinetec.app.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.brinetec.keycc8b1917.services.AppBackgroundService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** Client side of AppBackgroundService: queued messages are sent to the service once it is bound */
public class BackgroundService implements ServiceConnection {
	static final BlockingQueue<Message> messageQueue = new LinkedBlockingQueue<Message>();
	static Messenger messenger = null;
	private static BackgroundService connection = null;
	private Thread worker = null;
	
	/** Binds the background service (once per process) */
	public static void start(Context context) {
		// The static connection is set before bindService and never cleared here, so every later
		// call returns at once.
		if (connection != null)
			return;
		connection = new BackgroundService();
		Context appContext = context.getApplicationContext();
		appContext.bindService(new Intent(appContext, AppBackgroundService.class), connection, Context.BIND_AUTO_CREATE);
	}
	
	/** Queues a message for the background service */
	public static void sendMessage(Message message) {
		messageQueue.offer(message);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.v("BrineTec", "Background service connected");
		if (service == null)
			return;
		messenger = new Messenger(service);
		// Only the first connection starts the worker; on a reconnect only the static messenger is
		// replaced.
		if (worker == null) {
			worker = new Thread(new MessageQueueWorker(this));
			worker.start();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.v("BrineTec", "Background service disconnected");
		// Cleared so that no Messenger to a disconnected service is left behind.
		messenger = null;
	}
}
