/*
 * Dialog that first handles each touch normally, then passes the event and that result to
 * TouchDispatcher and returns its answer.
 */
package com.brinetec.controls;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

import com.brinetec.app.model.TouchDispatcher;

public class TouchDialog extends Dialog {

	public TouchDialog(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean dispatchReturn = super.dispatchTouchEvent(ev);
		return TouchDispatcher.dispatchTouch(dispatchReturn, ev);
	}
}
