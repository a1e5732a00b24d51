/*
 * Handles a tap on a dock item by sending the item's action to the state machine. The dock's
 * config first maps the action to a target step; with no step, the action is browsed directly.
 * With a step, browsing happens only when the step differs from the dock's current one. A step
 * that passes the dock's shouldShow check also gets its exit state saved before browsing, and a
 * DockPostRunnable posted afterwards.
 */
package com.brinetec.controls;

import android.view.View;

import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.Item;
import com.brinetec.app.model.Step;

class DockClickListener implements View.OnClickListener {
    final MMDDock dock;
    final Item item;
    final GlobalState state;
    
    DockClickListener(MMDDock dock, Item item, GlobalState state) {
        this.dock = dock;
        this.item = item;
        this.state = state;
    }
    
    @Override
    public void onClick(View view) {
    	Step targetStep = dock.config.findStateOfAction(dock.context, item.action);
    	if (targetStep != null) {
		    // Steps are compared by name, so tapping the item for the step already shown does
		    // nothing.
		    if (dock.current == null || !dock.current.name.equals(targetStep.name)) {
				if (dock.shouldShow(targetStep)) {
					state.getStateMachine().saveExitState(dock.context, targetStep.name);
				}
				state.getStateMachine().browse(dock.context, item.action, null, null, dock.current);

    			if (dock.shouldShow(targetStep)) {
					// Posting defers finishWithResult until after this click handler, and the
					// browse call it made, have returned.
					view.post(new DockPostRunnable(this));
				}
		    }
    	} else {
			// no step attached to the item
			state.getStateMachine().browse(dock.context, item.action, null, null, dock.current);
		}
	}

}
