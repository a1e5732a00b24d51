/*
 * Opens the shipped "login" screen against a BackendServer and checks the sign-in flow. The cases
 * are the wrong-login dialog, the target screen after success with the name saved, passing over a
 * server that does not answer, and the failure dialog when none answers. openLoginScreen gathers
 * the screen's EditText fields in view order, so index 0 takes the user name and index 1 the
 * password. signIn taps a button by its label and lets pending work settle.
 */
package com.brinetec.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

import com.brinetec.app.AppHarness;
import com.brinetec.app.R;
import com.brinetec.keycc8b1917.activities.SelectItemActivity;
import com.brinetec.server.BackendServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private BackendServer server;
	@Rule
	public final TestRule backend = AppHarness.backend(started -> server = started);
	private Activity screen;
	private final List<EditText> inputs = new ArrayList<EditText>();

	@Before
	public void openLoginScreen() throws Exception {
		screen = AppHarness.openScreen(server.getBaseUrl(), "login");
		inputs.addAll(AppHarness.views(screen.getWindow().getDecorView(), EditText.class));
	}

	@Test
	public void aWrongPasswordShowsItsDialogAndTheRightOneOpensTheTargetScreen() throws Exception {
		// Both sign-in buttons must go through the same refusal and then success, so the loop
		// repeats the whole sequence for each.
		for (String button : new String[] { "Sign in", "Sign in with partner" }) {
			inputs.get(0).setText("alice");
			inputs.get(1).setText("hunter2");
			signIn(button);
			AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(screen.getString(R.string.wrong_login), shadowOf(refused).getMessage());
			assertNull(AppHarness.nextStarted());
			// The refusal dialog is dismissed before the next attempt.
			refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

			inputs.get(1).setText("secret");
			signIn(button);
			Activity next = AppHarness.open(AppHarness.nextStarted());
			assertTrue(next instanceof SelectItemActivity);
			// Success opens the list screen on the menu state and saves the user name under the
			// screen's key.
			assertEquals("menu", next.getIntent().getStringExtra("stateid"));
			assertEquals("alice", LoginHelper.getSavedLogin(screen, "login"));
		}
		// the password goes in the POST body, in no request's URL
		assertTrue(server.getRequests().toString(), server.getRequests().contains("POST /remoting/login.php"));
		assertFalse(server.getRequests().toString(), server.getRequests().toString().contains("secret"));
	}

	@Test
	public void aServerThatDoesNotAnswerIsPassedOverWithoutAFailureDialog() throws Exception {
		// A server entry on a port where nothing listens is put first in the project's list.
		// Sign-in must try it, fail quietly and fall through to the test server.
		Named down = new Named();
		down.name = "http://127.0.0.1:1";
		((GlobalState) screen.getApplication()).getProject().servers.add(0, down);
		inputs.get(0).setText("alice");
		inputs.get(1).setText("secret");
		signIn("Sign in");
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the progress, no failure dialog
		assertTrue(AppHarness.open(AppHarness.nextStarted()) instanceof SelectItemActivity);
	}

	@Test
	public void noAnswerFromTheServerShowsTheFailureDialog() throws Exception {
		inputs.get(0).setText("alice");
		inputs.get(1).setText("secret");
		server.stop();
		signIn("Sign in");
		assertEquals(screen.getString(R.string.login_failure), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(AppHarness.nextStarted());
	}

	/** Taps the button (the screen's header shows "Sign in" too) */
	private void signIn(String text) throws InterruptedException {
		// Only Button views are matched, and on their whole text, so "Sign in" does not also tap
		// "Sign in with partner".
		for (Button button : AppHarness.views(screen.getWindow().getDecorView(), Button.class))
			if (button.getText().toString().equals(text))
				AppHarness.tap(button);
		AppHarness.settle(0);
	}
}
