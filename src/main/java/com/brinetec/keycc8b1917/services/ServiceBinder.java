package com.brinetec.keycc8b1917.services;

import android.os.Binder;

/**
 * Binder that keeps a reference to its service.
 */
public class ServiceBinder extends Binder {
	
	/**
	 * Package-private, so only classes in this package can reach the service through it.
	 */
	final AppBackgroundService service;
	
	public ServiceBinder(AppBackgroundService service) {
		this.service = service;
	}
	
}
