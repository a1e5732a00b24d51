/*
 * A text view that only passes its constructor arguments on to MMDTextView and adds no behaviour
 * of its own.
 */
package com.brinetec.controls;

import android.content.Context;
import android.util.AttributeSet;

public class MMDListTextView extends MMDTextView {
	
	public MMDListTextView (Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MMDListTextView (Context context) {
		super(context);
	}
}
