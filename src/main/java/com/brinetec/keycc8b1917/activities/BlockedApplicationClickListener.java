/*
 * Click handler that asks the shared state machine to exit the application, passing the owning
 * activity as the context.
 */
package com.brinetec.keycc8b1917.activities;

import android.content.Context;
import android.view.View;

class BlockedApplicationClickListener implements View.OnClickListener {
	final BlockedApplicationActivity activity;
	BlockedApplicationClickListener(BlockedApplicationActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.globalState.getStateMachine().exitApplication((Context) activity);
	}
}
