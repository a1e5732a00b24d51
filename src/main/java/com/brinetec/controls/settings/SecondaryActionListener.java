package com.brinetec.controls.settings;

import android.view.View;

class SecondaryActionListener extends DebouncedClickListener {

	final SurveyControl owner3;
	
	SecondaryActionListener(SurveyControl that) {
		super(that);
		
		this.owner3 = that;
	}
	
	@Override
	public void onDebouncedClick(final View v)
	{
		owner3.advancePage();
	}
}
