/*
 * Robolectric tests of the comments count on the components screen and of its popup, run against a
 * local backend server that the AppHarness rule starts and hands to the server field. Each test
 * opens the screen and reads the count label through count(). It opens the popup through
 * openPopup(), which taps the label's parent. It then drives the popup's inputs or its list, and
 * settles the harness so requests to the server finish before asserting.
 */
package com.brinetec.controls.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetec.app.AppHarness;
import com.brinetec.app.model.AppUtils;
import com.brinetec.keycc8b1917.R;
import com.brinetec.server.BackendServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
	/**
	 * Set by the backend rule's callback; the tests read its base URL and its log of requests.
	 */
	private BackendServer server;
	@Rule
	public final TestRule backend = AppHarness.backend(started -> server = started);
	private Activity screen;

	@Test
	public void aCommentWithoutTextIsNotSentAndTheSentOneIsCounted() throws Exception {
		screen = AppHarness.openScreen(server.getBaseUrl(), "components");
		assertEquals("No comments yet", count());
		Dialog popup = openPopup();
		// The first tap has both fields empty and the second has a name alone; the popup must
		// still show after the second, so neither was sent.
		AppHarness.tap(popup.findViewById(R.id.addCommentButton));
		((EditText) popup.findViewById(R.id.nameinput)).setText("Ann");
		AppHarness.tap(popup.findViewById(R.id.addCommentButton));
		assertTrue(popup.isShowing());
		((EditText) popup.findViewById(R.id.commentinput)).setText("Great tour");
		AppHarness.tap(popup.findViewById(R.id.addCommentButton));
		// Settling lets the send and the count's refetch complete before the alert and the label
		// are read.
		AppHarness.settle(0);
		assertEquals(screen.getString(R.string.request_sent_to_app_owner), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("1 comment", count());
		// The last logged request is the count's refetch, so sending is followed by a reload of
		// the count; the whole log is the failure message.
		assertTrue(server.getRequests().toString(), server.getRequests().get(server.getRequests().size() - 1).startsWith("GET /remoting/getcommentsinfo.php"));
	}

	@Test
	public void thePopupListsTheCommentsInPagesOfTenAndTakesOneVoteAComment() throws Exception {
		// Sent straight to the server before the screen opens, so the newest, Note 12, comes first
		// in the popup.
		for (int i = 1; i <= 12; i++) // others' comments
			AppUtils.fetchTextFile(server.getBaseUrl() + "/remoting/sendcomment.php?appid=1917&socialkeystring=comments-components&deviceid=x&name=Bob&comment=Note+" + i);
		screen = AppHarness.openScreen(server.getBaseUrl(), "components");
		assertEquals("12 comments", count());
		ListView list = (ListView) openPopup().findViewById(R.id.scrollView);
		AppHarness.settle(0);
		assertEquals(11, list.getAdapter().getCount()); // ten and the loading row
		assertEquals("Note 12", ((Comment) list.getAdapter().getItem(0)).comment);
		list.getAdapter().getView(10, null, list); // scrolled down to the loading row
		AppHarness.settle(0);
		// The second page brings the remaining two, 10 + 2 = 12, and with nothing left no loading
		// row follows.
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("Note 1", ((Comment) list.getAdapter().getItem(11)).comment);

		View first = list.getAdapter().getView(0, null, list);
		AppHarness.tap(first.findViewById(R.id.voteUp));
		AppHarness.settle(0);
		// A second vote on the same comment, through a freshly built row; votesUp staying at 1
		// shows it was not counted.
		AppHarness.tap(list.getAdapter().getView(0, null, list).findViewById(R.id.voteUp));
		AppHarness.settle(0);
		assertEquals(1, ((Comment) list.getAdapter().getItem(0)).votesUp);
		assertEquals("1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.score)).getText().toString());
	}

	private String count() {
		// The count label as the screen shows it, e.g. "No comments yet" or "1 comment".
		return ((TextView) screen.findViewById(R.id.commentscount)).getText().toString();
	}

	private Dialog openPopup() {
		// The label's parent is the tap target; the popup is the latest dialog Robolectric
		// recorded.
		AppHarness.tap((View) screen.findViewById(R.id.commentscount).getParent());
		return ShadowDialog.getLatestDialog();
	}
}
