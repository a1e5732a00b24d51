/*
 * Opens the messages state from home and checks its title and bottom bar. Its add and user buttons
 * then start the new-message and user-settings screens, whose texts are compared in full, in
 * order.
 */
package com.brinetec.keycc8b1917.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brinetec.app.AppHarness;
import com.brinetec.keycc8b1917.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The contact state's screens: the messages, a new message and the user's settings */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest extends ScreenTestBase {
	@Test
	public void contactShowsItsMessagesScreenAndOpensNewMessageAndUserSettings() throws Exception {
		ContactActivity messages = AppHarness.openState(home, "messages");
		assertEquals("Guest book", ((TextView) messages.findViewById(R.id.statetitle)).getText().toString());
		// containsAll lets the bar hold more than Home and Menu. The later lists use equals, so
		// both count and order must match.
		assertTrue(AppHarness.texts(messages.findViewById(R.id.bottombar)).containsAll(Arrays.asList("Home", "Menu")));

		messages.findViewById(R.id.buttonaddx).performClick();
		ContactTabNewMsgActivity write = AppHarness.open(AppHarness.nextStarted());
		assertEquals(Arrays.asList("Guest book", "Leave us a message", "This message will be public.", "Send", "Cancel"),
				AppHarness.texts(write.findViewById(R.id.activitymainlayout)));

		messages.findViewById(R.id.buttonuser).performClick();
		ContactUserConfigActivity settings = AppHarness.open(AppHarness.nextStarted());
		assertEquals(Arrays.asList("Guest book", "Save", "Cancel"), AppHarness.texts(settings.findViewById(R.id.activitymainlayout)));
	}
}
