package com.brinetec.controls.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetec.app.AppHarness;
import com.brinetec.app.R;
import com.brinetec.controls.MMDRatingView;
import com.brinetec.server.BackendServer;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Survey, rating and comments on the shipped config's components screen: what they show and what a tap opens */
@RunWith(RobolectricTestRunner.class)
public class SocialControlsTest {
	private BackendServer server;
	private Activity screen;

	@Before
	public void start() throws Exception {
		server = BackendServer.start(0);
		screen = Screens.open(server, "components");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void surveyShowsItsWelcomeThenItsFirstQuestion() {
		View survey = Screens.control(screen, SurveyControl.class).getView();
		List<String> shown = Screens.texts(survey);
		assertEquals("Tell us about your visit.", shown.get(0));
		assertEquals("Start", shown.get(1));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // taps closer than a second apart count once
		AppHarness.click(screen, "Start");
		shown = Screens.texts(survey);
		assertTrue(shown.toString(), shown.contains("Which tour did you like best?"));
		assertTrue(shown.contains("Harbour walk"));
		assertTrue(shown.contains("Lighthouse visit"));
		assertTrue(shown.contains("Next"));
	}

	@Test
	public void ratingShowsItsStarsAndATapOpensTheScoreDialog() {
		RatingControl rating = Screens.control(screen, RatingControl.class);
		assertEquals(5, Screens.views(rating.getView().findViewById(R.id.rating), ImageView.class).size());
		Screens.tap(rating.getView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("0.0/5 - 0 votes", ((TextView) dialog.findViewById(R.id.summary)).getText().toString());
		assertTrue(dialog.findViewById(R.id.userscore) instanceof MMDRatingView);
		assertTrue(dialog.findViewById(R.id.setscorebutton).isShown());
	}

	@Test
	public void commentsShowTheirCountAndATapOpensTheirList() {
		CommentsControl comments = Screens.control(screen, CommentsControl.class);
		assertEquals("No comments yet", ((TextView) comments.getView().findViewById(R.id.commentscount)).getText().toString());
		Screens.tap(comments.getView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(R.id.noCommentText).isShown());
		assertTrue(dialog.findViewById(R.id.addCommentButton).isShown());
	}
}
