package com.brinetec.controls.settings;

import android.view.View;

class TertiaryActionListener extends DebouncedClickListener {

	TertiaryActionListener(SurveyControl that) {
		super(that);
	}
	
	@Override
	public void onDebouncedClick(final View v)
	{
		owner.advancePage();
	}
}
