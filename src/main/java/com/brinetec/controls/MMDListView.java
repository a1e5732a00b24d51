/*
 * A ListView that applies StyleHelper's shared style each time it is resized to a nonzero size,
 * skipping the zero sizes seen before layout; super.onSizeChanged is not called.
 */
package com.brinetec.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.brinetec.app.model.StyleHelper;

public class MMDListView extends ListView {
	
	public MMDListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MMDListView(Context context) {
		super(context);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if ( w != 0 && h != 0 ) {
			StyleHelper.applyStyle(this);
		}
	}
}
