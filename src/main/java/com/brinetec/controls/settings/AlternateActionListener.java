package com.brinetec.controls.settings;

import android.view.View;

class AlternateActionListener extends DebouncedClickListener {

	AlternateActionListener(SurveyControl that) {
		super(that);
	}
	
	@Override
	public void onDebouncedClick(final View v)
	{
		owner.reload();
	}
}
