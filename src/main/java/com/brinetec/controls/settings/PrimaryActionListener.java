package com.brinetec.controls.settings;

import android.view.View;

class PrimaryActionListener extends DebouncedClickListener {

	PrimaryActionListener(SurveyControl that) {
		super(that);
	}
	
	@Override
	public void onDebouncedClick(final View v)
	{
		owner.advancePage();
	}
}
