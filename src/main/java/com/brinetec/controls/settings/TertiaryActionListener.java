package com.brinetec.controls.settings;

import android.view.View;

class TertiaryActionListener extends DebouncedClickListener {

	final SurveyControl owner4;
	
	TertiaryActionListener(SurveyControl that) {
		super(that);
		
		this.owner4 = that;
	}
	
	@Override
	public void onDebouncedClick(final View v)
	{
		owner4.advancePage();
	}
}
