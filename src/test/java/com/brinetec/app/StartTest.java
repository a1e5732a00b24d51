/*
 * Checks the launch sequence under Robolectric. The main activity first shows a white "Welcome" on
 * black and starts nothing. Only after the harness marks the welcome as shown does it start the
 * free-layout screen for the config's "home" state, finish itself, and record that state as the
 * exit state.
 */
package com.brinetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.brinetec.app.model.GlobalState;
import com.brinetec.keycc8b1917.activities.FreeLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher shows the welcome screen for its duration, then opens the init state of the shipped config and finishes */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherWelcomesThenOpensTheInitStateScreenKeepsItAsExitStateAndFinishes() {
		AppHarness.prepare();
		MyeAppMainActivity main = Robolectric.buildActivity(MyeAppMainActivity.class).setup().get();
		TextView welcome = main.findViewById(R.id.welcometext);
		assertEquals("Welcome", welcome.getText().toString());
		assertEquals(Color.WHITE, welcome.getCurrentTextColor());
		assertEquals(Color.BLACK, ((ColorDrawable) main.findViewById(R.id.welcomebackground).getBackground()).getColor());
		// While the welcome is still up, the queue of started intents is empty and the launcher
		// stays alive.
		assertNull(AppHarness.nextStarted());
		assertFalse(main.isFinishing());

		// welcomeShown ends the welcome period and returns the application state, whose state
		// machine is then asked for the exit state kept for main.
		GlobalState state = AppHarness.welcomeShown();
		Intent first = AppHarness.nextStarted();
		assertEquals(FreeLayoutActivity.class.getName(), first.getComponent().getClassName());
		assertEquals("home", first.getStringExtra("stateid"));
		assertTrue(main.isFinishing());
		assertEquals("home", state.getStateMachine().loadExitState(main));
	}
}
