/*
 * Checks the rating popup of the components screen against the stub server. Opening the screen
 * fetches the rating. A star plus the set button sends the old and new score, and rating again
 * replaces the user's vote rather than adding one. The @Rule wraps the @Before method, so the
 * server that the rule's callback stores is there when the screen opens.
 */
package com.brinetec.controls.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.brinetec.app.AppHarness;
import com.brinetec.keycc8b1917.R;
import com.brinetec.server.BackendServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {
	private BackendServer server;
	@Rule
	public final TestRule backend = AppHarness.backend(started -> server = started);
	private Activity screen;

	@Before
	public void openComponentsScreen() throws Exception {
		screen = AppHarness.openScreen(server.getBaseUrl(), "components");
	}

	@Test
	public void theRatingPopupSendsTheUsersScoreAndRatingAgainReplacesItsVote() throws Exception {
		// The screen asks for its rating as it opens, before any tap. The request list is the
		// failure message, so a failure shows what was actually sent.
		assertTrue(server.getRequests().toString(), server.getRequests().contains("GET /remoting/getrating.php?appid=1917&socialkeystring=rating-components"));
		Dialog popup = openPopup();
		assertEquals("0.0/5 - 0 votes", ((TextView) popup.findViewById(R.id.summary)).getText().toString());
		// Tapping img2 of the user score leads to newscore=2.0 below. oldscore=-1.0 is what goes
		// out while the user has no vote yet.
		AppHarness.tap(popup.findViewById(R.id.userscore).findViewById(R.id.img2));
		AppHarness.tap(popup.findViewById(R.id.setscorebutton));
		AppHarness.settle(0);
		assertTrue(server.getRequests().toString(), server.getRequests().contains("GET /remoting/setrating.php?appid=1917&socialkeystring=rating-components&oldscore=-1.0&newscore=2.0"));

		// Rating again moves the user's own vote
		popup = openPopup();
		assertEquals("2.0/5 - 1 votes", ((TextView) popup.findViewById(R.id.summary)).getText().toString());
		AppHarness.tap(popup.findViewById(R.id.userscore).findViewById(R.id.img5));
		AppHarness.tap(popup.findViewById(R.id.setscorebutton));
		AppHarness.settle(0);
		// The count stays at 1 while the average becomes 5.0, so the second rating replaced the
		// first.
		assertEquals("5.0/5 - 1 votes", ((TextView) openPopup().findViewById(R.id.summary)).getText().toString());
	}

	/**
	 * The tap goes to the rating view's parent, and getLatestDialog returns the newest dialog, so
	 * each call yields the popup that this tap opened.
	 */
	private Dialog openPopup() {
		AppHarness.tap((View) screen.findViewById(R.id.rating).getParent());
		return ShadowDialog.getLatestDialog();
	}
}
