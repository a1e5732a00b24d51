package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.LinearControl2;

public class FormComponent extends GroupComponent {
	@Override
	public AbstractControl createView(Context context) {
		return new LinearControl2(context, this);
	}
}
