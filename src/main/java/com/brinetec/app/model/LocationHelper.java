/*
 * Returns the device's last known location, trying a fine-accuracy provider, then a coarse one,
 * then the passive provider. It returns null when none of them has a location or when location
 * permission is missing.
 */
package com.brinetec.app.model;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

public class LocationHelper {
	private static Context appContext = null;
	public static Location getBestLocation(Context context)
	{
		Location loc = null;
		try
		{
			LocationHelper.appContext = context;
			LocationManager locationManager = (LocationManager)appContext.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			String bestProvider = locationManager.getBestProvider(criteria, true);
			// A provider with no cached location is discarded by setting bestProvider to null,
			// which moves on to the next fallback.
			if (bestProvider != null)
			{
				loc = locationManager.getLastKnownLocation(bestProvider);
				if (loc == null)
					bestProvider = null;
			}
			if (bestProvider == null)
			{
				criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_COARSE);
				bestProvider = locationManager.getBestProvider(criteria, true);
				if (bestProvider != null)
				{
					loc = locationManager.getLastKnownLocation(bestProvider);
					if (loc == null)
						bestProvider = null;
				}
				if (bestProvider == null)
				{
					loc = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
					if (loc == null)
						bestProvider = null;
				}
			}
			// When a fine or coarse provider succeeded, the location is read once more from it;
			// after the passive fallback bestProvider is null and the passive result is returned
			// as is.
			if (bestProvider != null)
				loc = locationManager.getLastKnownLocation(bestProvider);
		}
		catch (SecurityException e)
		{
			Log.w("AppForge", "Unable to receive location: permission not set.");
			loc = null;
		}
		return loc;
	}

}
