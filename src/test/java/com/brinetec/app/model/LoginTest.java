package com.brinetec.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.brinetec.app.AppHarness;
import com.brinetec.app.R;
import com.brinetec.keycc8b1917.activities.SelectItemActivity;
import com.brinetec.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private BackendServer server;
	private Activity screen;
	private final List<EditText> inputs = new ArrayList<EditText>();

	@Before
	public void openLoginScreen() throws Exception {
		server = BackendServer.start(0);
		GlobalState state = AppHarness.launch();
		AppHarness.useServer(state, server.getBaseUrl());
		Activity home = AppHarness.open(AppHarness.nextStarted());
		AppHarness.settle(0);
		while (AppHarness.nextStarted() != null)
			; // the screens that the update check opened
		AppHarness.useServer(state, "login", server.getBaseUrl());
		state.getAppConfig().browse3(home, "state:login", null, null, null);
		screen = AppHarness.open(AppHarness.nextStarted());
		for (View view : views(screen.getWindow().getDecorView(), new ArrayList<View>()))
			if (view instanceof EditText)
				inputs.add((EditText) view);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aWrongPasswordShowsItsDialogAndTheRightOneOpensTheTargetScreen() throws Exception {
		for (String button : new String[] { "Sign in", "Sign in with partner" }) {
			inputs.get(0).setText("alice");
			inputs.get(1).setText("hunter2");
			signIn(button);
			AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(screen.getString(R.string.wrong_login), shadowOf(refused).getMessage());
			assertNull(AppHarness.nextStarted());
			refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

			inputs.get(1).setText("secret");
			signIn(button);
			Activity next = AppHarness.open(AppHarness.nextStarted());
			assertTrue(next instanceof SelectItemActivity);
			assertEquals("menu", next.getIntent().getStringExtra("stateid"));
			assertEquals("alice", LoginHelper.getSavedLogin(screen, "login"));
		}
		assertTrue(server.getRequests().toString(), server.getRequests().contains("GET /remoting/login.php?login=alice&pwd=secret"));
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
		for (View view : views(screen.getWindow().getDecorView(), new ArrayList<View>()))
			if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
				TouchDispatcher.clearFocus(); // let go by the lift of the finger from the last tap
				view.performClick();
			}
		AppHarness.settle(0);
	}

	private static List<View> views(View view, List<View> found) {
		found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				views(((ViewGroup) view).getChildAt(i), found);
		return found;
	}
}
