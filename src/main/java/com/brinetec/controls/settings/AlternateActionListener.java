package com.brinetec.controls.settings;

import android.view.View;

class AlternateActionListener extends DebouncedClickListener {

	final SurveyControl owner5;
	
	AlternateActionListener(SurveyControl that) {
		super(that);
		
		this.owner5 = that;
	}
	
	@Override
	public void onDebouncedClick(final View v)
	{
		owner5.reload();
	}
}
