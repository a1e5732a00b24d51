package com.brinetec.controls.settings;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps the control's text in step with its input field. */
class TextInputWatcher implements TextWatcher {
	final TextInputControl owner;

	TextInputWatcher(TextInputControl owner) {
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
		// Runs after every edit, so text always holds the field's whole current content, which is
		// an empty string when the field is cleared.
		owner.text = s.toString();
	}
}
