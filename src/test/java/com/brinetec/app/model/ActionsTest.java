/*
 * Exercises each action scheme of the shipped config against a running backend. Every test opens
 * the home screen first, then triggers an action through a button on the "actions" screen, a menu
 * entry or a direct browse call. It then checks what the app hands to other apps (dial, view,
 * mail, call, capture and picker intents, SMS sent) or how it changes its own screens. The JUnit
 * rule starts the backend and stores it in server before the @Before method runs, so openHome can
 * point the app at its base URL. Started intents are taken from the harness queue in order, so
 * each test consumes them as they come.
 */
package com.brinetec.app.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Environment;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.agimind.widget.SlideHolder;
import com.brinetec.app.AppHarness;
import com.brinetec.app.R;
import com.brinetec.keycc8b1917.activities.InterstitialActivity;
import com.brinetec.keycc8b1917.activities.SelectItemActivity;
import com.brinetec.server.BackendServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
	/**
	 * Set by the backend rule's callback when it starts; openHome reads it, so it is set before
	 * any test body runs.
	 */
	private BackendServer server;
	@Rule
	public final TestRule backend = AppHarness.backend(started -> server = started);
	private GlobalState state;
	private Activity home;

	@Before
	public void openHome() throws Exception {
		// Each test starts from a fresh home screen whose server calls go to the rule's backend;
		// its application object, cast to GlobalState, gives access to the loaded project and the
		// state machine.
		home = AppHarness.openHome(server.getBaseUrl());
		state = (GlobalState) home.getApplication();
	}

	/** Lets the session's server calls end; returns the classes of the activities started meanwhile (the update offer...) */
	private static List<String> settle() throws InterruptedException {
		AppHarness.settle(0);
		List<String> started = new ArrayList<String>();
		// Drains the queue of started intents; an intent with no component is recorded by its
		// action, as implicit intents to other apps are.
		for (Intent intent = AppHarness.nextStarted(); intent != null; intent = AppHarness.nextStarted())
			started.add(intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
		return started;
	}

	/** The "Actions" screen of the shipped config: one button per action scheme */
	private Activity actions() throws Exception {
		return AppHarness.openState(home, "actions");
	}

	/** The menu of the shipped config, with the given entry chosen */
	private void menu(String title) throws Exception {
		// Opens the menu screen through the home button, then clicks every list entry whose key
		// equals the title; idle lets the click's work run on the main looper before the caller
		// inspects the result.
		AppHarness.click(home, "Open menu");
		Activity menu = AppHarness.open(AppHarness.nextStarted());
		ListView list = AppHarness.find(menu.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < list.getCount(); i++)
			if (((Entry) list.getItemAtPosition(i)).key.equals(title))
				list.performItemClick(null, i, list.getItemIdAtPosition(i));
		AppHarness.idle();
	}

	/** The file of a media store entry: the recorder or camera app writes it */
	private static File mediaFile(Activity activity, Uri uri, String content) throws Exception {
		File file;
		// Reads the DATA column of the media store entry to get the path the capture app would
		// write to, then writes the content there, creating parent folders first.
		try (Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null)) {
			assertTrue(cursor.moveToFirst());
			file = new File(cursor.getString(0));
		}
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		return file;
	}

	private static Intent started(String action, String data) {
		// Takes the next started intent, failing with the action's name when nothing was started,
		// then checks its action and data string.
		Intent intent = AppHarness.nextStarted();
		assertNotNull("nothing started for " + action, intent);
		assertEquals(action, intent.getAction());
		assertEquals(data, intent.getDataString());
		return intent;
	}

	@Test
	public void makecallDialsTheNumber() throws Exception {
		AppHarness.click(actions(), "Make call");
		started(Intent.ACTION_DIAL, "tel:+15550100");
	}

	@Test
	public void sendsmsOpensTheMessagingAppWithTheText() throws Exception {
		AppHarness.click(actions(), "Send SMS");
		// The text travels as the sms_body extra of a view intent, whereas the menu's "Text us"
		// state sends it directly after confirmation.
		assertEquals("Hello from the app", started(Intent.ACTION_VIEW, "sms:+15550100").getStringExtra("sms_body"));
	}

	@Test
	public void sendemailOpensTheMailApp() throws Exception {
		AppHarness.click(actions(), "Send email");
		started(Intent.ACTION_VIEW, "mailto:info@example.com?subject=Hello&body=Sent%20from%20the%20app");
	}

	@Test
	public void openurlOpensTheBrowser() throws Exception {
		AppHarness.click(actions(), "Open URL");
		started(Intent.ACTION_VIEW, "http://127.0.0.1:8421/feeds/summer.html");
	}

	@Test
	public void showmapOpensTheMapOfThePlace() throws Exception {
		AppHarness.click(actions(), "Show map");
		started(Intent.ACTION_VIEW, "http://maps.google.com/?q=Harbour");
	}

	@Test
	public void callAndSmsStatesAskBeforeCallingAndSending() throws Exception {
		menu("Call us");
		// The menu entry only shows a confirmation dialog quoting the number; settle returning an
		// empty list shows nothing is started before the user confirms.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("+15550100"));
		assertEquals(new ArrayList<String>(), settle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
		Intent call = AppHarness.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Confirming starts a direct call intent; the data is decoded before comparing so a
		// percent-encoded plus sign still matches.
		assertEquals("tel:+15550100", Uri.decode(call.getDataString()));

		menu("Text us");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("+15550100"));
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Nothing is sent before confirmation; afterwards the shadow SMS manager holds the
		// destination and text, so the message goes out without opening the messaging app.
		assertNull(sms.getLastSentTextMessageParams());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
		assertEquals("+15550100", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Hello from the app", sms.getLastSentTextMessageParams().getText());
	}

	@Test
	public void urlAndEmailStatesOpenTheBrowserAndTheMailApp() throws Exception {
		menu("Website");
		started(Intent.ACTION_VIEW, "http://127.0.0.1:8421/feeds/lighthouse.html");
		menu("Mail us");
		started(Intent.ACTION_VIEW, "mailto:info@example.com?subject=Hello&body=Sent%20from%20the%20app");
	}

	@Test
	public void mailSubjectAndBodyReachTheMailAppWhole() throws Exception {
		((TitledStep) state.getProject().findState(home, "mail")).subtitle = "Q&A";
		// The subtitle was changed in the loaded project to "Q&A", so the subject needs escaping:
		// the & must arrive as %26 instead of starting a new query parameter.
		menu("Mail us");
		started(Intent.ACTION_VIEW, "mailto:info@example.com?subject=Q%26A&body=Sent%20from%20the%20app");
		// A sendemail action URL gives address, subject and body as pipe-separated params; ?,
		// spaces and & are each percent-encoded, so "Free? Yes & no" becomes
		// Free%3F%20Yes%20%26%20no.
		state.getStateMachine().browse(home, "sendemail:info@example.com|Q&A|Free? Yes & no", null, null, null);
		started(Intent.ACTION_VIEW, "mailto:info@example.com?subject=Q%26A&body=Free%3F%20Yes%20%26%20no");
	}

	@Test
	public void soundsPlayInTheBackgroundService() throws Exception {
		// The push-notification sound that the config names is kept at start
		assertEquals(AppUtils.getAppDirPath(home.getString(R.string.app_key)) + "/media/tone.wav", SoundUtils.getPushNotificationSound(home));

		// playsound plays the file and stopsound stops it
		AppHarness.appFile(home, "media/tone.wav", new byte[] { 'R', 'I', 'F', 'F' });
		// Every media player created is recorded, and each reports a 1000 ms duration with no
		// preparation delay, so preparing the stub file succeeds.
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Activity actions = actions();

		// a send that fails (the service's process died) does not stop the sends after it
		Messenger service = BackgroundService.messenger;
		CountDownLatch failed = new CountDownLatch(1);
		// Swaps the service's static messenger for one whose binder counts down the latch and
		// throws DeadObjectException; await allows 5 seconds since the send runs off the main
		// thread, and the real messenger is put back so the later sends reach the service.
		BackgroundService.messenger = new Messenger(new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				failed.countDown();
				throw new DeadObjectException();
			}
		});
		AppHarness.click(actions, "Stop sound");
		assertTrue(failed.await(5, TimeUnit.SECONDS));
		BackgroundService.messenger = service;

		AppHarness.click(actions, "Play sound");
		waitFor(players, ShadowMediaPlayer.State.STARTED);
		AppHarness.click(actions, "Stop sound");
		waitFor(players, ShadowMediaPlayer.State.END);
	}

	/** The service gets its messages from a worker thread: run the main looper until the player reaches the state */
	private static void waitFor(List<ShadowMediaPlayer> players, ShadowMediaPlayer.State expected) throws InterruptedException {
		// Polls up to 500 times at 10 ms, about 5 seconds in all, running the main looper each
		// round until the newest player reaches the state; the asserts then require that play and
		// stop used one single player.
		for (int i = 0; i < 500 && (players.isEmpty() || players.get(players.size() - 1).getState() != expected); i++) {
			Thread.sleep(10);
			AppHarness.idle();
		}
		assertEquals(1, players.size());
		assertEquals(expected, players.get(0).getState());
	}

	@Test
	public void openvoicerecKeepsTheRecordInTheMusicFolder() throws Exception {
		Activity actions = actions();
		AppHarness.click(actions, "Voice recorder");
		// The recorder is started for a result; the test then inserts an audio entry, writes its
		// file and returns its URI as data, as a recorder app does.
		ShadowActivity.IntentForResult recorder = shadowOf(actions).getNextStartedActivityForResult();
		assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, recorder.intent.getAction());

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, "record.mp3");
		Uri uri = actions.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		File record = mediaFile(actions, uri, "3gp");
		shadowOf(actions).receiveResult(recorder.intent, Activity.RESULT_OK, new Intent().setData(uri));

		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// On success the dialog names the kept path under /Music with a "Program - " prefix; the
		// recorder's file is gone while the named file exists under external storage, so the
		// record was moved.
		assertTrue(message, message.startsWith(actions.getString(R.string.audiorecordingsuccess) + "/Music/Program - "));
		assertFalse(record.exists());
		assertTrue(new File(Environment.getExternalStorageDirectory(), message.substring(message.indexOf("/Music/"))).exists());
	}

	@Test
	public void opencameraKeepsThePictureInThePicturesFolder() throws Exception {
		Activity actions = actions();
		AppHarness.click(actions, "Camera");
		ShadowActivity.IntentForResult camera = shadowOf(actions).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Unlike the voice recorder, the camera is handed an output URI to write to and returns no
		// data.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

		mediaFile(actions, output, "jpeg");
		shadowOf(actions).receiveResult(camera.intent, Activity.RESULT_OK, null);

		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(message, message.startsWith(actions.getString(R.string.picturerecordingsuccess) + "/Pictures/Program - "));
		assertTrue(new File(Environment.getExternalStorageDirectory(), message.substring(message.indexOf("/Pictures/"))).exists());
	}

	/** Runs the camera or recorder of the button, which writes the content to its file (nothing if null); returns the message shown */
	private static String record(Activity actions, String button, String content) throws Exception {
		AppHarness.click(actions, button);
		ShadowActivity.IntentForResult recorder = shadowOf(actions).getNextStartedActivityForResult();
		Uri output = recorder.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Intent data = null;
		if (output == null) { // the voice recorder makes its own entry and hands it back
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, "record.mp3");
			data = new Intent().setData(output = actions.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values));
		}
		if (content != null)
			mediaFile(actions, output, content);
		shadowOf(actions).receiveResult(recorder.intent, Activity.RESULT_OK, data);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void capturesKeepOnlyAFileThatIsThere() throws Exception {
		// the date in the file name is written 2024/01/01 here
		Activity actions = actions();
		// Each capture button paired with the folder its file must land in; the success message
		// quotes that path after ": ".
		String[][] captures = { { "Camera", "/Pictures/" }, { "Video recorder", "/Movies/" }, { "Voice recorder", "/Music/" } };
		for (String[] capture : captures) {
			String message = record(actions, capture[0], "data");
			assertTrue(message, message.contains(": " + capture[1]));
			assertTrue(new File(Environment.getExternalStorageDirectory(), message.substring(message.indexOf(capture[1]))).exists());
		}
		// an app that wrote no file saved nothing
		assertEquals(actions.getString(R.string.picturerecordingfailure), record(actions, "Camera", null));
		assertEquals(actions.getString(R.string.videorecordingfailure), record(actions, "Video recorder", null));
		assertEquals(actions.getString(R.string.audiorecordingfailure), record(actions, "Voice recorder", null));
	}

	@Test
	public void openvideorecorderDropsTheVideoWhenCancelled() throws Exception {
		Activity actions = actions();
		AppHarness.click(actions, "Video recorder");
		ShadowActivity.IntentForResult recorder = shadowOf(actions).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, recorder.intent.getAction());
		Uri output = recorder.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotNull(output);

		// Cancelling makes the app delete the media entry it created for the output URI.
		shadowOf(actions).receiveResult(recorder.intent, Activity.RESULT_CANCELED, null);
		assertTrue(shadowOf(actions.getContentResolver()).getDeletedUris().contains(output));
	}

	@Test
	public void selectfilePutsTheChosenPictureIntoTheForm() throws Exception {
		menu("Form");
		Activity form = AppHarness.open(AppHarness.nextStarted());
		// Locates the form's photopreview image to compare its drawable before and after the pick.
		ImageView image = (ImageView) FormSubmitter.findFieldExcluding(((ControlProvider) form).getControl(), "photopreview", null).getView();
		Drawable before = image.getDrawable();
		AppHarness.click(form, "Add a photo");
		// Item 0 of the source choice dialog starts the content picker for images.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		assertEquals("image/*", picker.intent.getType());

		// A 32-pixel-wide PNG from the stub folder; after the result the preview is visible with a
		// new drawable decoded from it.
		Uri picture = Uri.fromFile(new File("stubs/server/images/picture.png").getAbsoluteFile());
		shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picture));

		assertEquals(View.VISIBLE, image.getVisibility());
		assertNotSame(before, image.getDrawable());
		assertEquals(32, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void openfileHandsTheFileToItsViewerThroughTheAppsProvider() throws Exception {
		byte[] logo = Files.readAllBytes(new File("stubs/server/resources/images/logo.png").toPath());
		// Writes the logo into the app's folder for the Open file button; the viewer intent must
		// carry the MIME type and a read grant, and its URI must read back the same bytes.
		AppHarness.appFile(home, "images/logo.png", logo);
		AppHarness.click(actions(), "Open file");

		Intent view = AppHarness.nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/png", view.getType());
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertArrayEquals(logo, viewerReads(view.getData()));
	}

	@Test
	public void dlfileDownloadsKeepsAndOpensTheFile() throws Exception {
		Activity actions = actions();
		ComponentHolder screen = (ComponentHolder) state.getProject().findState(home, "actions");
		ButtonComponent button = link(screen.child, "Download file");
		// The button's stored URL names port 8421; it is rewritten to the rule's base URL so the
		// download reaches this test's server.
		button.tag = button.tag.replace("http://127.0.0.1:8421", server.getBaseUrl());

		AppHarness.click(actions, "Download file");
		// settle lets the download finish, which must happen before the viewer intent is started.
		AppHarness.settle(0);
		Intent view = AppHarness.nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("audio/x-wav", view.getType());
		byte[] tone = Files.readAllBytes(new File("stubs/server/media/tone.wav").toPath());
		assertArrayEquals(tone, viewerReads(view.getData()));

		// Kept: the second time it opens without a download
		int requests = server.getRequests().size();
		AppHarness.click(actions, "Download file");
		AppHarness.settle(0);
		assertEquals(view.getData(), AppHarness.nextStarted().getData());
		assertEquals(requests, server.getRequests().size());
	}

	/** What the viewer app reads at the URI. (The stream stays open: closing a ParcelFileDescriptor needs --add-opens java.base/java.io on JDK 25.) */
	private byte[] viewerReads(Uri uri) throws Exception {
		// Reads every byte through the app's content resolver, as a viewer app would.
		return home.getContentResolver().openInputStream(uri).readAllBytes();
	}

	private static ButtonComponent link(Component component, String caption) {
		// Depth-first search through group children for the first button whose link field equals
		// the given text; null if there is none.
		if (component instanceof ButtonComponent && ((ButtonComponent) component).link.equals(caption))
			return (ButtonComponent) component;
		if (component instanceof GroupComponent)
			for (Component child : ((GroupComponent) component).children) {
				ButtonComponent found = link(child, caption);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void gobackClosesTheScreen() throws Exception {
		Activity actions = actions();
		AppHarness.click(actions, "Go back");
		assertTrue(actions.isFinishing());
	}

	@Test
	public void exitappClosesEveryScreen() throws Exception {
		Activity actions = actions();
		AppHarness.click(actions, "Exit app");
		assertTrue(actions.isFinishing());
		// exitapp finishes the home screen as well, not only the current one.
		assertTrue(home.isFinishing());
	}

	@Test
	public void openslidemenuShowsTheSideMenuOfTheConfig() throws Exception {
		Activity actions = actions();
		SlideHolder holder = AppHarness.find(actions.getWindow().getDecorView(), SlideHolder.class);
		// The slide holder's first child is the side menu, hidden until the button shows it; its
		// Menu entry opens the item selection screen.
		assertEquals(View.GONE, holder.getChildAt(0).getVisibility());
		AppHarness.click(actions, "Side menu");
		assertEquals(View.VISIBLE, holder.getChildAt(0).getVisibility());
		AppHarness.click(holder.getChildAt(0), "Menu");
		assertEquals(SelectItemActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
	}

	@Test
	public void interstitialIsShownAsItsDisplaymodeSays() throws Exception {
		// The shipped config says never
		Activity actions = actions();
		assertFalse(settle().contains(InterstitialActivity.class.getName()));
		// Once a day: shown on the next screen, then not again that day
		((TextBlock) state.getProject().findState(home, "__interstitial__")).text = "onceperday";
		AppHarness.openState(actions, "about");
		assertTrue(settle().contains(InterstitialActivity.class.getName()));
		// launch builds a fresh application state, as after a restart, which must again be pointed
		// at the backend and given the mode; its first screen then opens without the interstitial,
		// so the day's showing is remembered across launches.
		state = AppHarness.launch();
		AppHarness.useServer(state, server.getBaseUrl());
		((TextBlock) state.getProject().findState(home, "__interstitial__")).text = "onceperday";
		AppHarness.open(AppHarness.nextStarted());
		assertFalse(settle().contains(InterstitialActivity.class.getName()));
	}
}
