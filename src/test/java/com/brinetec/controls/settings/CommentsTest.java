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
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.keycc8b1917.R;
import com.brinetec.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
	private BackendServer server;
	private Activity screen;

	@Before
	public void startServer() throws Exception {
		server = BackendServer.start(0);
	}

	private void openComponentsScreen() throws Exception {
		GlobalState state = AppHarness.launch();
		AppHarness.useServer(state, server.getBaseUrl());
		Activity home = AppHarness.open(AppHarness.nextStarted());
		AppHarness.settle(0);
		while (AppHarness.nextStarted() != null)
			; // the screens that the update check opened
		AppHarness.useServer(state, "components", server.getBaseUrl());
		state.getAppConfig().browse3(home, "state:components", null, null, null);
		screen = AppHarness.open(AppHarness.nextStarted());
		AppHarness.settle(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aCommentWithoutTextIsNotSentAndTheSentOneIsCounted() throws Exception {
		openComponentsScreen();
		assertEquals("No comments yet", count());
		Dialog popup = openPopup();
		tap(popup.findViewById(R.id.addCommentButton));
		((EditText) popup.findViewById(R.id.nameinput)).setText("Ann");
		tap(popup.findViewById(R.id.addCommentButton));
		assertTrue(popup.isShowing());
		((EditText) popup.findViewById(R.id.commentinput)).setText("Great tour");
		tap(popup.findViewById(R.id.addCommentButton));
		AppHarness.settle(0);
		assertEquals(screen.getString(R.string.request_sent_to_app_owner), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("1 comment", count());
		assertTrue(server.getRequests().toString(), server.getRequests().get(server.getRequests().size() - 1).startsWith("GET /remoting/getcommentsinfo.php"));
	}

	@Test
	public void thePopupListsTheCommentsInPagesOfTenAndTakesOneVoteAComment() throws Exception {
		for (int i = 1; i <= 12; i++) // others' comments
			AppUtils.fetchTextFile(server.getBaseUrl() + "/remoting/sendcomment.php?appid=1917&socialkeystring=comments-components&deviceid=x&name=Bob&comment=Note+" + i);
		openComponentsScreen();
		assertEquals("12 comments", count());
		ListView list = (ListView) openPopup().findViewById(R.id.scrollView);
		AppHarness.settle(0);
		assertEquals(11, list.getAdapter().getCount()); // ten and the loading row
		assertEquals("Note 12", ((Comment) list.getAdapter().getItem(0)).comment);
		list.getAdapter().getView(10, null, list); // scrolled down to the loading row
		AppHarness.settle(0);
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("Note 1", ((Comment) list.getAdapter().getItem(11)).comment);

		View first = list.getAdapter().getView(0, null, list);
		tap(first.findViewById(R.id.voteUp));
		AppHarness.settle(0);
		tap(list.getAdapter().getView(0, null, list).findViewById(R.id.voteUp));
		AppHarness.settle(0);
		assertEquals(1, ((Comment) list.getAdapter().getItem(0)).votesUp);
		assertEquals("1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.score)).getText().toString());
	}

	private String count() {
		return ((TextView) screen.findViewById(R.id.commentscount)).getText().toString();
	}

	private Dialog openPopup() {
		tap((View) screen.findViewById(R.id.commentscount).getParent());
		return ShadowDialog.getLatestDialog();
	}

	/** A tap: the lift of the finger from the last one has let go of the focus that it took */
	private static void tap(View view) {
		TouchDispatcher.clearFocus();
		view.performClick();
		AppHarness.idle();
	}
}
