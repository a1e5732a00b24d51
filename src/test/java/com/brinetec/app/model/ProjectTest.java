/*
 * Checks that Project.findStateOfAction resolves a state: action to the state it names and gives
 * null for an unknown state.
 */
package com.brinetec.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brinetec.app.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectTest {
	@Test
	public void stateSearchableIsTheStateThatAStateActionNames() {
		GlobalState state = AppHarness.launch();
		Project project = state.getProject();
		assertEquals("phonebook", project.findStateOfAction(state, "state:phonebook").name);
		assertNull(project.findStateOfAction(state, "state:nothere"));
		// An openurl: action names no state, so it also gives null.
		assertNull(project.findStateOfAction(state, "openurl:http://example.com"));
	}
}
