package com.brinetec.app.model;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class TouchDispatcher {
	
	public static ArrayList<View> touchTargets = null;
	public static View activeTarget = null;
	protected static View pressedView = null;
	private static View focusedView = null;

	public static void reset() {
		touchTargets = null;
    	activeTarget = null;
	}
		
	/**
	 * Targets must be Views. The first that wants to show pressed becomes pressedView until
	 * ACTION_UP.
	 */
	public static void registerTarget(TouchTarget view) {
		if (touchTargets == null) {
			touchTargets = new ArrayList<View>();
		}
	    touchTargets.add((View) view);
	    if (view.getWantsToShowPressed() && pressedView == null) {
	    	pressedView = (View) view;
	    	pressedView.invalidate();
		}
	}
	
	public static boolean dispatchTouch(boolean consumed, MotionEvent ev) {
		// ACTION_DOWN keeps the caller's consumed value; only later actions reach the targets.
		if (ev.getAction() != MotionEvent.ACTION_DOWN) {
			// Clear focus on any action other than the initial press
			clearFocus();
		}
		if (ev.getAction() != MotionEvent.ACTION_DOWN)
	    	consumed = dispatchToTargets(ev);
		// ACTION_UP ends the gesture. Targets and the active target are dropped, so they must
		// register again.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
	    	// Flush the listeners and the active target
	    	reset();
	    	// Redraw and forget the pressed view
	    	if (pressedView != null) {
	    		pressedView.invalidate();
	    	}
	    	pressedView = null;
		}
		return consumed;
	}
	
	public static boolean dispatchToTargets(MotionEvent ev) {
		// Dispatch event to all views that wants to get events
    	boolean consumed = false;
    	if (touchTargets != null) {
    		// On ACTION_UP, every target except the active one gets cancelPress.
    		if (activeTarget != null && ev.getAction() == MotionEvent.ACTION_UP) {
    			for (int i = 0; i < touchTargets.size(); i++) {
    				if (touchTargets.get(i) != activeTarget) {
    					((TouchTarget) touchTargets.get(i)).cancelPress();
    				}
    			}
    		}
    		consumed = false;
    		for (int i = 0; i < touchTargets.size(); i++) {
    			// Try to dispatch to the views registered
    			View ctl = (View) touchTargets.get(i);
    			int location[] = new int[]{0, 0};
    			ctl.getLocationOnScreen(location);
    			
    			ev.offsetLocation(location[0], location[1]);
    			// Position becomes raw minus the target's screen origin: raw x 300 with the target
    			// at x 100 gives 200.
    			ev.setLocation(ev.getRawX() - location[0], ev.getRawY() - location[1]);
    			// Dispatch only if there is no active target or if the target is the active one
    			if (activeTarget == null || (activeTarget != null && activeTarget == touchTargets.get(i))) {
    				consumed = touchTargets.get(i).onTouchEvent(ev);
    			}
    			// First success among registered views sets the active target
    			if (consumed) {
    				// The first target to consume becomes active and alone receives events until
    				// reset.
    				if (activeTarget == null) {
    					activeTarget = touchTargets.get(i);
    				}
    				break;
    			}
    		}
    	}
    	return consumed;
	}
	
	public static boolean isPressed(View view) {
		return pressedView == view;
	}
	
	public static void clearFocus() {
		focusedView = null;
	}

	public static void requestFocusOn(View view) {
		focusedView = view;
    	view.setFocusable(true);
    	view.setFocusableInTouchMode(true);
    	view.requestFocus();
	}

	public static boolean hasNoFocus() {
		return focusedView == null;
	}
}
