/*
 * Runs a dynamic list search on the keyboard's search action or an Enter key press, then hides the
 * keyboard.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/** Searches the dynamic list when the search key is pressed. */
class DynamicListSearchListener implements TextView.OnEditorActionListener {
	final DynamicListControl owner;

	DynamicListSearchListener(DynamicListControl owner) {
		this.owner = owner;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Some keyboards send a search action id and others a raw Enter key; only the key-down
		// Enter counts, so one press searches once.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
			InputMethodManager imm = (InputMethodManager) owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before searching so the reloading list is not covered.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			owner.search(v.getText().toString());
			return true;
		}
		return false;
	}
}
