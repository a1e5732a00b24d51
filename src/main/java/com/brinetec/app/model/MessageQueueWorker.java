/*
 * Forwards messages from BackgroundService's shared static queue to its static messenger in an
 * endless loop, blocking on take until a message arrives.
 */
package com.brinetec.app.model;

import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

class MessageQueueWorker implements Runnable {
	
	final BackgroundService owner;
	
	MessageQueueWorker(BackgroundService owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		try {
			// The loop ends quietly when the thread is interrupted while waiting; any other
			// exception is logged and also ends it.
			while (true) {
			    Message msg = BackgroundService.messageQueue.take();
			    Log.v("BrineTec", "Background service queue is read");
			    // A message taken while no messenger is set is dropped, not put back on the queue.
			    if (BackgroundService.messenger != null)
			    	try {
			    		BackgroundService.messenger.send(msg);
			    	} catch (RemoteException e) {
			    		// Nothing: the next messages are still sent
			    	}
		    }
		} catch (InterruptedException e) {
			// Nothing
		} catch (Exception e) {
			Log.e("BrineTec", "Unhandled exception in background service thread.");
			e.printStackTrace();
		}
	}

}
