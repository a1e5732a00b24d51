/*
 * Turns a dropdown choice into an action run by the app's state machine. The option's position
 * picks its action from the model's values list. The dropdown's data source is set as the pending
 * report before browsing.
 */
package com.brinetec.controls.settings;

import android.view.View;
import android.widget.AdapterView;

import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.DataSourceBaseObject;
import com.brinetec.app.model.DataSourceManager;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.ScreenLayoutUtils;

/** Runs the action of the chosen dropdown option. */
class DropdownItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final DropdownControl owner;

	DropdownItemSelectedListener(DropdownControl owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The owner sets suppressEvents when the selection comes from code, so no action runs
		// then.
		if (owner.suppressEvents)
			return;
		// Options beyond the values list have no action; for 4 options and 3 values, position 3 is
		// ignored.
		if (position >= owner.dropdownModel.values.size())
			return;
		String action = owner.dropdownModel.values.get(position);
		// An empty value is a choice with no action.
		if (action.equals(""))
			return;

		GlobalState app = AppUtils.initAppState(owner.context);
		// The resolved data source is both set as the pending report and passed to browse, so the
		// action sees the same source.
		DataSourceBaseObject source = DataSourceManager.resolveDataSource(owner);
		app.setPendingReport(source);
		app.getStateMachine().browse(owner.context, action,
				ScreenLayoutUtils.asControlProvider(owner.context),
				source, owner.model.contentBlock, owner);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
