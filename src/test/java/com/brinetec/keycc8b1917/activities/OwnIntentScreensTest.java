/*
 * Opens the screens the app starts on its own rather than from a state. These are the blocked
 * screen, the promote screen, the two update screens, the full-screen picture, the notification
 * launch and the test screen. Settings given with setInfo take effect through nextSession, which
 * reopens the first screen so its session asks the server. restart launches the app anew and
 * returns the first intent it started. The blocked test needs both, since the block shows only on
 * the start after the session that read it. home, state, server, folder and back come from
 * ScreenTestBase.
 */
package com.brinetec.keycc8b1917.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.brinetec.app.AppHarness;
import com.brinetec.app.R;
import com.brinetec.app.model.AppUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The screens that are not states: opened by the app's own intents */
@RunWith(RobolectricTestRunner.class)
public class OwnIntentScreensTest extends ScreenTestBase {
	/** Starts the app again (the server's settings of the last session hold from the start on), returns what it started first */
	private Intent restart() throws Exception {
		// Replaces state with the new launch, so later checks such as isExitRequested go to it.
		state = AppHarness.launch();
		// The new launch is pointed at the stub server again before taking the intent it started.
		AppHarness.useServer(state, server.getBaseUrl());
		return AppHarness.nextStarted();
	}

	/** Opens the first screen again, so that its session asks the server; returns what the app started then */
	private Intent nextSession() throws Exception {
		home = AppHarness.startSession(server.getBaseUrl());
		return AppHarness.nextStarted();
	}

	@Test
	public void blockedApplicationShowsOnTheStartAfterTheServerBlocksAndKeepsTheUserThere() throws Exception {
		server.setInfo("blockapplication", "true");
		// This session reads the block. The intent it starts is not needed.
		nextSession();
		Intent blocked = restart();
		assertEquals(BlockedApplicationActivity.class.getName(), blocked.getComponent().getClassName());
		BlockedApplicationActivity screen = AppHarness.open(blocked);
		assertEquals(Arrays.asList("Program", screen.getString(R.string.application_blocked), "Close"), AppHarness.texts(screen.findViewById(android.R.id.content)));
		// Back is refused, so the user stays. Only Close (buttoncancel) leaves, by asking the app
		// to exit.
		assertFalse(back(screen));
		screen.findViewById(com.brinetec.keycc8b1917.R.id.buttoncancel).performClick();
		assertTrue(state.getStateMachine().isExitRequested());
	}

	@Test
	public void promoteAboutShowsTheFeaturedAppAndIgnoresBackUntilLoaded() throws Exception {
		server.setInfo("showdonate", "true");
		server.setInfo("payscreenshowratio", "0");
		// These three settings make the next session start the promote screen.
		server.setInfo("payscreenduration", "1");
		PromoteAboutActivity screen = AppHarness.open(nextSession());
		List<String> shown = AppHarness.texts(screen.findViewById(android.R.id.content));
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Sample Companion", "Try our other app.")));
		// Back is ignored while the featured app loads. After settle(0), the same Back closes the
		// screen.
		assertFalse(back(screen));
		AppHarness.settle(0);
		assertTrue(back(screen));
	}

	@Test
	public void updateAvailableShowsTheUpdatesProgress() throws Exception {
		Path config = folder.getRoot().toPath().resolve("myeappconfig.xml");
		// Changes a quoted value in the stored config file, after which the next session starts
		// the update screen.
		Files.write(config, new String(Files.readAllBytes(config), "UTF-8").replace("\"1700000000\"", "\"1700100000\"").getBytes("UTF-8"));
		Intent update = nextSession();
		assertEquals(UpdateAvailableActivity.class.getName(), update.getComponent().getClassName());
		UpdateAvailableActivity screen = AppHarness.open(update);
		List<String> shown = AppHarness.texts(screen.findViewById(android.R.id.content));
		// Text 0 must be the update headline, and text 2 must begin with the update date label.
		// The shown list is the failure message.
		assertTrue(shown.toString(), shown.get(0).equals(screen.getString(R.string.update_available)) && shown.get(2).startsWith(screen.getString(R.string.update_date)));
	}

	@Test
	public void updateIncompatibleShowsItsMessageUntilDone() throws Exception {
		UpdateAvailableIncompatibleActivity screen = AppHarness.open(new Intent(home, UpdateAvailableIncompatibleActivity.class));
		assertTrue(AppHarness.texts(screen.findViewById(android.R.id.content)).contains(screen.getString(R.string.new_version_available_but_incompatible)));
		screen.findViewById(com.brinetec.keycc8b1917.R.id.buttondone).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void fullscreenPictureShowsThePictureOfItsPath() throws Exception {
		// The picture is copied under the app's directory for its key, and the intent passes the
		// path relative to it.
		Path picture = Paths.get(AppUtils.getAppDirPath(home.getString(R.string.app_key)), "images/picture.png");
		Files.createDirectories(picture.getParent());
		Files.copy(Paths.get("stubs/server/images/picture.png"), picture, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		FullscreenPictureViewActivity screen = AppHarness.open(new Intent(home, FullscreenPictureViewActivity.class).putExtra("picturepath", "images/picture.png"));
		assertNotNull(((ImageView) screen.findViewById(com.brinetec.keycc8b1917.R.id.picture)).getDrawable());
		assertTrue(back(screen));
	}

	@Test
	public void notificationLaunchAsksThenRunsItsAction() throws Exception {
		NotificationLaunchActivity screen = AppHarness.open(new Intent(home, NotificationLaunchActivity.class)
				.putExtra("title", "Harbour").putExtra("text", "Tours start today").putExtra("actionurl", "state:about"));
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Harbour", shadowOf(alert).getTitle().toString());
		assertEquals("Tours start today", shadowOf(alert).getMessage().toString());
		// Confirming the alert runs its actionurl, which starts the about state's
		// ShowHTMLActivity, and the launch screen finishes.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
		assertEquals(ShowHTMLActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void testScreenKeepsItsStateTakesAResultAndClosesOnBack() throws Exception {
		ActivityController<TestActivity> test = Robolectric.buildActivity(TestActivity.class, new Intent(home, TestActivity.class)).setup();
		test.saveInstanceState(new Bundle());
		// Hands the screen a result with code 0 and no data for that request code, before Back
		// closes it.
		shadowOf(test.get()).callOnActivityResult(11141121, 0, null);
		assertTrue(back(test.get()));
		test.pause().stop().destroy();
	}
}
