package com.brinetec.controls.settings;

import android.view.View;

class SecondaryActionListener extends DebouncedClickListener {

	SecondaryActionListener(SurveyControl that) {
		super(that);
	}
	
	@Override
	public void onDebouncedClick(final View v)
	{
		owner.advancePage();
	}
}
