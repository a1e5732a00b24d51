package com.brinetec.controls.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brinetec.app.AppHarness;
import com.brinetec.app.model.GlobalState;
import com.brinetec.server.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
	private BackendServer server;
	private ViewFlipper survey;

	@Before
	public void openComponentsScreen() throws Exception {
		server = BackendServer.start(0);
		GlobalState state = AppHarness.launch();
		AppHarness.useServer(state, server.getBaseUrl());
		Activity home = AppHarness.open(AppHarness.nextStarted());
		AppHarness.settle(0);
		while (AppHarness.nextStarted() != null)
			; // the screens that the update check opened
		AppHarness.useServer(state, "components", server.getBaseUrl());
		state.getAppConfig().browse3(home, "state:components", null, null, null);
		Activity screen = AppHarness.open(AppHarness.nextStarted());
		AppHarness.settle(0);
		for (View view : views(screen.getWindow().getDecorView()))
			if (view instanceof ViewFlipper)
				survey = (ViewFlipper) view;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aWrongChoiceIsRetriedThenTheScoreShowsAndTheResultsAreMailed() throws Exception {
		assertTrue(shows("Tell us about your visit."));
		tap("Start");
		assertTrue(shows("Which tour did you like best?"));
		tap("Harbour walk");
		tap("Next");
		assertTrue(shows("Not quite."));
		tap("Try again");
		assertTrue(shows("Which tour did you like best?"));
		tap("Lighthouse visit");
		tap("Next");
		assertTrue(shows("Right!"));
		tap("Next");
		assertTrue(shows("Anything to add?"));
		for (View view : views(survey.getCurrentView()))
			if (view instanceof EditText)
				((EditText) view).setText("Lovely boats");
		tap("Next");
		assertTrue(shows("Thank you!"));
		assertTrue(shows("Your score:"));
		assertTrue(shows("100%"));

		AppHarness.settle(0);
		assertEquals(1, server.getEmails().size());
		String[] mail = server.getEmails().get(0).split("\nsurvey: ", 2);
		assertEquals("survey@example.com", mail[0]);
		JSONObject result = new JSONObject(mail[1]);
		assertEquals(10, result.getJSONObject("score").getInt("userscore"));
		assertEquals(10, result.getJSONObject("score").getInt("potentialscore"));
		assertEquals(2, result.getJSONArray("answers").getJSONObject(0).getJSONArray("checkedselections").getJSONObject(0).getInt("choiceid"));
		assertEquals("Lovely boats", result.getJSONArray("answers").getJSONObject(1).getJSONObject("answeredtext").getString("userinput"));
	}

	/** Taps what shows the text on the survey's current page, a while after the last tap */
	private void tap(String text) throws InterruptedException {
		AppHarness.settle(2);
		for (View view : views(survey.getCurrentView()))
			if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
				while (!view.hasOnClickListeners())
					view = (View) view.getParent();
				view.performClick();
				AppHarness.idle();
				return;
			}
		throw new AssertionError("The survey page doesn't show " + text);
	}

	private boolean shows(String text) {
		for (View view : views(survey.getCurrentView()))
			if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
				return true;
		return false;
	}

	private static List<View> views(View view) {
		List<View> found = new ArrayList<View>();
		found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(views(((ViewGroup) view).getChildAt(i)));
		return found;
	}
}
