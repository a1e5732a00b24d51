/*
 * Drives the survey on the components screen page by page through its ViewFlipper. A wrong choice
 * leads to a retry page, and a right one leads on to the score. The finished results are mailed as
 * JSON, and a survey with no questions goes from Start straight to its end. The tap and shows
 * helpers look only at the flipper's current page. tap settles first, so the page change from the
 * previous tap has happened before the click.
 */
package com.brinetec.controls.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.brinetec.app.AppHarness;
import com.brinetec.server.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
	private BackendServer server;
	@Rule
	public final TestRule backend = AppHarness.backend(started -> server = started);
	private Activity screen;
	private ViewFlipper survey;

	@Before
	public void openComponentsScreen() throws Exception {
		screen = AppHarness.openScreen(server.getBaseUrl(), "components");
		// Each ViewFlipper found overwrites the field, so the last one in the window is the one
		// used.
		for (ViewFlipper flipper : AppHarness.views(screen.getWindow().getDecorView(), ViewFlipper.class))
			survey = flipper;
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
		// Every input on the free-text page gets the same text. It comes back as the second
		// answer's userinput in the mail.
		for (EditText input : AppHarness.views(survey.getCurrentView(), EditText.class))
			input.setText("Lovely boats");
		tap("Next");
		assertTrue(shows("Thank you!"));
		assertTrue(shows("Your score:"));
		assertTrue(shows("100%"));

		// Lets the mail go out before the server is checked.
		AppHarness.settle(0);
		assertEquals(1, server.getEmails().size());
		// Splits at the first "\nsurvey: " into the recipient and the JSON body. The limit of 2
		// keeps any later match inside the JSON.
		String[] mail = server.getEmails().get(0).split("\nsurvey: ", 2);
		assertEquals("survey@example.com", mail[0]);
		JSONObject result = new JSONObject(mail[1]);
		// The score is 10 of a possible 10 despite the wrong first try, which agrees with the 100%
		// shown.
		assertEquals(10, result.getJSONObject("score").getInt("userscore"));
		assertEquals(10, result.getJSONObject("score").getInt("potentialscore"));
		// The first answer records choice id 2, the one picked after the retry.
		assertEquals(2, result.getJSONArray("answers").getJSONObject(0).getJSONArray("checkedselections").getJSONObject(0).getInt("choiceid"));
		assertEquals("Lovely boats", result.getJSONArray("answers").getJSONObject(1).getJSONObject("answeredtext").getString("userinput"));
	}

	@Test
	public void aSurveyWithoutQuestionsEndsAtItsScore() throws Exception {
		SurveyControl control = Screens.control(screen, SurveyControl.class);
		// Emptying the questions and reloading rebuilds the pages, so Start leads directly to the
		// end page.
		control.survey.questions.clear();
		control.reload();
		tap("Start");
		assertTrue(shows("Thank you!"));
	}

	/** Taps what shows the text on the survey's current page, a while after the last tap */
	private void tap(String text) throws InterruptedException {
		AppHarness.settle(2);
		AppHarness.click(survey.getCurrentView(), text);
	}

	private boolean shows(String text) {
		return AppHarness.find(survey.getCurrentView(), text) != null;
	}
}
