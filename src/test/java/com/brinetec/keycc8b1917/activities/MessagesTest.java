/*
 * Works the guest book against the stub server. The nickname and avatar are kept and go with each
 * message, and a message without text is refused with an alert. A sent message comes back on
 * refresh, and the loading dialog goes away when the server is down. The thread shows ten messages
 * a page, and replies get a "Re: " title. openGuestBook settles after opening, so the first page
 * has loaded before a test reads the list. getMessages returns what the server received for a
 * state, in the order sent.
 */
package com.brinetec.keycc8b1917.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetec.app.AppHarness;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.Article;
import com.brinetec.keycc8b1917.R;
import com.brinetec.server.BackendServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	private BackendServer server;
	@Rule
	public final TestRule backend = AppHarness.backend(started -> server = started);

	/** Starts the app against the server and opens the guest book from the menu */
	private ContactActivity openGuestBook() throws Exception {
		ContactActivity thread = AppHarness.openState(AppHarness.openHome(server.getBaseUrl()), "messages");
		AppHarness.settle(0);
		return thread;
	}

	@Test
	public void theNicknameAndAvatarAreKeptAndAMessageWithoutTextIsNotSent() throws Exception {
		ContactActivity thread = openGuestBook();
		thread.findViewById(R.id.buttonuser).performClick();
		Activity settings = AppHarness.open(AppHarness.nextStarted());
		((TextView) settings.findViewById(R.id.inputpseudo)).setText("Ann");
		// profilepic5 picks avatar 5. It is sent as "5" below and shown again when the settings
		// reopen.
		settings.findViewById(R.id.profilepic5).performClick();
		settings.findViewById(R.id.buttonselect).performClick();
		// buttonselect saves and closes the settings. Opening them again shows the kept values.
		assertTrue(settings.isFinishing());
		thread.findViewById(R.id.buttonuser).performClick();
		settings = AppHarness.open(AppHarness.nextStarted());
		assertEquals("Ann", ((TextView) settings.findViewById(R.id.inputpseudo)).getText().toString());
		assertEquals(R.drawable.profilepic5, shadowOf(((ImageView) settings.findViewById(R.id.profilepic)).getDrawable()).getCreatedFromResId());

		thread.findViewById(R.id.buttonaddx).performClick();
		Activity compose = AppHarness.open(AppHarness.nextStarted());
		((TextView) compose.findViewById(R.id.inputtitle)).setText("Hello");
		// Only a title is filled, so the send is refused: the alert asks for all fields and
		// nothing reaches the server.
		compose.findViewById(R.id.buttonselect).performClick();
		AppHarness.settle(0);
		assertEquals(compose.getString(R.string.fill_in_all_fields_before_sending), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(server.getMessages("messages").isEmpty());
		((TextView) compose.findViewById(R.id.input)).setText("Lovely harbour");
		compose.findViewById(R.id.buttonselect).performClick();
		AppHarness.settle(0);
		Map<String, String> sent = server.getMessages("messages").get(0);
		assertEquals("Ann", sent.get("pseudo"));
		assertEquals("5", sent.get("avatar"));
		// public is 1, in line with the new-message screen's note that the message will be public.
		assertEquals("1", sent.get("public"));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(compose.getString(R.string.request_sent_to_app_owner), shadowOf(done).getMessage());
		// Confirming the sent alert closes the compose screen once idle() runs.
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
		assertTrue(compose.isFinishing());

		thread.findViewById(R.id.buttonrefresh).performClick();
		AppHarness.settle(0);
		ListView list = (ListView) thread.findViewById(R.id.list);
		assertEquals(1, list.getCount());
		Article shown = (Article) list.getItemAtPosition(0);
		assertEquals("Hello", shown.title);
		// The list item's body holds the sender's nickname, not the message text.
		assertEquals("Ann", shown.body);
	}

	@Test
	public void theLoadingDialogGoesWhenNoServerAnswers() throws Exception {
		Activity home = AppHarness.openHome(server.getBaseUrl());
		// Stopping the server after home opened makes the messages load fail. The loading dialog
		// must still be gone after settling.
		server.stop();
		ContactActivity thread = AppHarness.openState(home, "messages");
		AppHarness.settle(0);
		assertFalse(thread.progressDialog.isShowing());
	}

	@Test
	public void theThreadIsListedInPagesOfTenAndAMessageIsAnsweredWithRe() throws Exception {
		// Twelve messages go straight to the stub's send endpoint, numbered 1 to 12 in title and
		// text.
		for (int i = 1; i <= 12; i++) // the owner's and others' messages
			AppUtils.fetchTextFile(server.getBaseUrl() + "/remoting/sendmsg_v2.php?state=messages&deviceID=&pseudo=&title=Note+" + i + "&msg=Text+" + i);
		ContactActivity thread = openGuestBook();
		ListView list = (ListView) thread.findViewById(R.id.list);
		// Page one holds 10 of the 12, newest first: Note 12 down to Note 3.
		assertEquals(10, list.getCount());
		assertEquals("Note 12", ((Article) list.getItemAtPosition(0)).title);
		thread.findViewById(R.id.buttonnext).performClick();
		AppHarness.settle(0);
		// Page two holds the other 2, Note 2 then Note 1.
		assertEquals(2, list.getCount());
		assertEquals("Note 1", ((Article) list.getItemAtPosition(1)).title);
		thread.findViewById(R.id.buttonnext).performClick(); // past the last page: back to it
		AppHarness.settle(0);
		assertEquals(2, list.getCount());
		thread.findViewById(R.id.buttonprev).performClick();
		AppHarness.settle(0);
		assertEquals(10, list.getCount());

		// Back on page one, position 2 is Note 10 (12, 11, 10). getView builds that row for the
		// click.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
		Activity reply = AppHarness.open(AppHarness.nextStarted());
		assertEquals("Re: Note 10", ((TextView) reply.findViewById(R.id.inputtitle)).getText().toString());
		((TextView) reply.findViewById(R.id.input)).setText("Thanks");
		reply.findViewById(R.id.buttonselect).performClick();
		AppHarness.settle(0);
		// The 12 posted messages plus the reply make 13. The reply is last, at index 12, and
		// carries this device's id.
		assertEquals(13, server.getMessages("messages").size());
		assertEquals("Re: Note 10", server.getMessages("messages").get(12).get("title"));
		assertEquals(AppUtils.getDeviceId2(reply), server.getMessages("messages").get(12).get("deviceID"));
	}
}
