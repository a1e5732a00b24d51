/*
 * Debounced click handler that moves its SurveyControl on through advancePage.
 */
package com.brinetec.controls.settings;

import android.view.View;

class FeedbackNextClickListener extends DebouncedClickListener {

	FeedbackNextClickListener(SurveyControl that) {
		super(that);
	}
	
	@Override
	public void onDebouncedClick(final View v)
	{
		owner.advancePage();
	}
}
