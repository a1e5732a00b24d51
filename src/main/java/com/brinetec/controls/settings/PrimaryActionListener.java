package com.brinetec.controls.settings;

import android.view.View;

class PrimaryActionListener extends DebouncedClickListener {

	final SurveyControl owner2;
	
	PrimaryActionListener(SurveyControl that) {
		super(that);
		
		this.owner2 = that;
	}
	
	@Override
	public void onDebouncedClick(final View v)
	{
		owner2.advancePage();
	}
}
