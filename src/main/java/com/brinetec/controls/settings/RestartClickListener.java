/*
 * Debounced click handler that calls reload on its owning SurveyControl.
 */
package com.brinetec.controls.settings;

import android.view.View;

class RestartClickListener extends DebouncedClickListener {

	RestartClickListener(SurveyControl that) {
		super(that);
	}
	
	@Override
	public void onDebouncedClick(final View v)
	{
		owner.reload();
	}
}
