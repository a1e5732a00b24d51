package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.RowView;

public class RowComponent extends GroupComponent {
	@Override
	public AbstractControl createView(Context context) {
		return new RowView(context, this);
	}
}
