/*
 * Debounced click handler that calls advancePage on its owning SurveyControl.
 */
package com.brinetec.controls.settings;

import android.view.View;

class StartClickListener extends DebouncedClickListener {

	StartClickListener(SurveyControl that) {
		super(that);
	}
	
	@Override
	public void onDebouncedClick(final View v)
	{
		owner.advancePage();
	}
}
