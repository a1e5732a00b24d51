package com.brinetec.controls.settings;

import android.text.Editable;
import android.text.TextWatcher;

/** Stores the text of a survey text answer (one line, labelled line or block) as the question's answer. */
class LineInputWatcher implements TextWatcher {
	final SurveyControl owner;

	LineInputWatcher(SurveyControl owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		owner.progress.groups.get(owner.progress.selectedIndex).items.get(0).value = s.toString();
	}
}
