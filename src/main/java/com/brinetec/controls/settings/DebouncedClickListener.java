/*
 * Ignores any click that comes within one second of the previous click and passes the others to
 * onDebouncedClick.
 */
package com.brinetec.controls.settings;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
	private long lastClickTime;
	
	final SurveyControl owner;

	public DebouncedClickListener(SurveyControl that)
	{
		this.owner = that;
	}
	
	@Override
	public final void onClick(final View v) {
		long clickTime = SystemClock.uptimeMillis();
		long diff = clickTime - lastClickTime;
		// The time is stored even for ignored clicks, so taps every half second keep being
		// dropped.
		lastClickTime = clickTime;
		if (diff > 1000) {
			onDebouncedClick(v);
		}
	}
	
	public abstract void onDebouncedClick(View v);
}
