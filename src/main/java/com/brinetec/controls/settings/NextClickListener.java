/*
 * Debounced click handler that calls advancePage on its owning SurveyControl.
 */
package com.brinetec.controls.settings;

import android.view.View;

class NextClickListener extends DebouncedClickListener {

	NextClickListener(SurveyControl that) {
		super(that);
	}
	
	@Override
	public void onDebouncedClick(final View v)
	{
		owner.advancePage();
	}
}
