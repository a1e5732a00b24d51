package com.brinetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brinetec.app.model.GlobalState;
import com.brinetec.keycc8b1917.activities.FreeLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher opens the init state of the shipped config and finishes */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherOpensTheInitStateScreenKeepsItAsExitStateAndFinishes() {
		AppHarness.prepare();
		MyeAppMainActivity main = Robolectric.buildActivity(MyeAppMainActivity.class).setup().get();
		Intent first = AppHarness.nextStarted();
		assertEquals(FreeLayoutActivity.class.getName(), first.getComponent().getClassName());
		assertEquals("home", first.getStringExtra("stateid"));
		assertTrue(main.isFinishing());
		GlobalState state = (GlobalState) RuntimeEnvironment.getApplication();
		assertEquals("home", state.getAppConfig().loadExitState(main));
	}
}
