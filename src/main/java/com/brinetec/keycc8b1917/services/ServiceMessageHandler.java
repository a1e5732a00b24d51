/*
 * Dispatches Messages sent to the service's Messenger. What 1 plays the sound named by the String
 * in obj, what 2 stops playback, and any other code goes to the default Handler.
 */
package com.brinetec.keycc8b1917.services;

import android.os.Handler;
import android.os.Message;

import com.brinetec.app.model.SoundUtils;

class ServiceMessageHandler extends Handler {

	final AppBackgroundService service;
	
	ServiceMessageHandler(AppBackgroundService service) {
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
	        case 1:
	            String soundName = (String)msg.obj;
	            // An empty sound name is ignored.
	            if (!soundName.equals("")) {                
	            	SoundUtils.playSound(soundName);
	            }
	            break;
	        case 2:
	        	SoundUtils.stopSound();
	            break;
	        default:
	        	super.handleMessage(msg);
		}
	}
	
}
