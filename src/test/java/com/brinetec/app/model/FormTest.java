/*
 * Drives the shipped "form" screen against a BackendServer and checks where the sendform action
 * can go: the database, email, the web page or a screen directly, plus a failed request. The
 * backend rule starts the server and openForm opens the screen and keeps the GlobalState. Each
 * test then fills the screen's EditText fields by view order, taps buttons by label, and settles
 * pending work before reading what the server received.
 */
package com.brinetec.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.brinetec.app.AppHarness;
import com.brinetec.app.R;
import com.brinetec.server.BackendServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FormTest {
	private BackendServer server;
	/**
	 * The rule hands the started server to the field, so it is set before openForm reads it.
	 */
	@Rule
	public final TestRule backend = AppHarness.backend(started -> server = started);
	private GlobalState state;
	private Activity form;

	@Before
	public void openForm() throws Exception {
		form = AppHarness.openScreen(server.getBaseUrl(), "form");
		state = (GlobalState) form.getApplication();
	}

	@Test
	public void sendformWantsTheRequiredFieldThenUploadsThePhotoAndSendsTheValuesToTheDatabase() throws Exception {
		List<EditText> inputs = AppHarness.views(form.getWindow().getDecorView(), EditText.class);
		// Only the second field is filled, so sending must be refused because the first is empty,
		// and nothing may reach the server.
		inputs.get(1).setText("ann@example.com");
		AppHarness.click(form, "Send");
		assertEquals(form.getString(R.string.invalid_form_fields), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(server.getForms("contactform").isEmpty());

		inputs.get(0).setText("Ann");
		AppHarness.click(form, "Add a photo");
		// Item 1 of the picture chooser starts the camera; item 0, used in the next test, starts
		// the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		// The camera result carries the bitmap in its data extra, which the form takes as its
		// photo.
		shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		AppHarness.click(form, "Send");
		AppHarness.settle(0);

		List<Object> sent = server.getForms("contactform");
		assertEquals(1, sent.size());
		Map<?, ?> values = (Map<?, ?>) sent.get(0);
		assertEquals("Ann", values.get("name"));
		assertEquals("ann@example.com", values.get("email"));
		String photoUrl = (String) values.get("photo");
		// The photo is uploaded and its resulting URL is sent in the photo field, so the URL must
		// lie under the server's uploads path and fetch non-empty content.
		assertTrue(photoUrl, photoUrl.startsWith(server.getBaseUrl() + "/uploads/"));
		assertTrue(AppUtils.fetchTextFile(photoUrl).size() > 0);

		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(form.getString(R.string.data_successfully_sent), shadowOf(done).getMessage());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
		// Confirming the success dialog leaves the sent values as the pending report, which
		// resolves [name] and [photo] to what was sent.
		DataSourceBaseObject report = state.takePendingReport();
		assertEquals("Ann, " + photoUrl, report.resolveTemplate(form, "[name], [photo]"));
	}

	@Test
	public void sendformByEmailOrToTheWebPageOpensTheTargetScreenWithTheSentValues() throws Exception {
		AppHarness.views(form.getWindow().getDecorView(), EditText.class).get(0).setText("Ann");
		AppHarness.click(form, "Send by email");
		AppHarness.settle(0);
		assertEquals(1, server.getEmails().size());
		// The server records each email as the recipient, a newline, then the form name followed
		// by its values as JSON.
		assertTrue(server.getEmails().get(0), server.getEmails().get(0).startsWith("owner@example.com\ncontactform: {\"name\":\"Ann\""));
		// Confirming the dialog opens the target screen, whose text includes the sent name.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
		assertTrue(shows(AppHarness.open(AppHarness.nextStarted()), "Thanks, Ann!"));

		// A picture from the gallery goes to the web page too
		File png = new File(form.getFilesDir(), "boat.png");
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(png);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		AppHarness.click(form, "Add a photo");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// The gallery result carries a file URI in its data, pointing at the PNG written above.
		shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		AppHarness.click(form, "Send to our page");
		AppHarness.settle(0);
		List<String> requests = server.getRequests();
		// Sending to the web page makes two requests to the same script in a row, a POST and then
		// a GET.
		assertTrue(requests.toString(), requests.get(requests.size() - 2).startsWith("POST /remoting/sendform.php?account="));
		assertTrue(requests.toString(), requests.get(requests.size() - 1).startsWith("GET /remoting/sendform.php?account="));
		// Both sends in this test store the form, hence 2, and the second one holds the uploaded
		// gallery picture.
		assertEquals(2, server.getForms("contactform").size());
		assertTrue(((String) ((Map<?, ?>) server.getForms("contactform").get(1)).get("photo")).startsWith(server.getBaseUrl() + "/uploads/"));
		assertTrue(shows(AppHarness.open(AppHarness.nextStarted()), "Thanks, Ann!"));
	}

	@Test
	public void sendformToTheScreenWithoutItsDialogFlagShowsTheDialogThenTheTargetScreen() throws Exception {
		AppHarness.views(form.getWindow().getDecorView(), EditText.class).get(0).setText("Ann");
		// The action goes to browse directly, without the dialog flag that the test name refers
		// to. The dialog is still shown, and confirming it opens the target state.
		state.getStateMachine().browse(form, "sendform:contactform|screen|state:thanks", (ControlProvider) form, null, null, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
		assertTrue(shows(AppHarness.open(AppHarness.nextStarted()), "Thanks, Ann!"));
	}

	@Test
	public void sendformShowsTheErrorDialogWhenTheServerDoesNotAnswer() throws Exception {
		AppHarness.views(form.getWindow().getDecorView(), EditText.class).get(0).setText("Ann");
		// With the server stopped the send fails, which must show the error dialog and start no
		// screen.
		server.stop();
		AppHarness.click(form, "Send");
		AppHarness.settle(0);
		assertEquals(form.getString(R.string.request_could_not_be_sent), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(null, AppHarness.nextStarted());
	}

	@Test
	public void theScreenshotOfTheDebugMenuIsSentAsAFormWithItsPicture() throws Exception {
		// The menu key shows this choice in debug builds (R.string.signature "debug")
		new ScreenshotSendListener(state.getStateMachine(), form).onClick(null, 0);
		// The listener sends the screenshot as an AppScreenShots form whose screenshot field holds
		// the upload URL.
		AppHarness.settle(0);
		List<Object> sent = server.getForms("AppScreenShots");
		assertEquals(1, sent.size());
		String picture = (String) ((Map<?, ?>) sent.get(0)).get("screenshot");
		assertTrue(picture, picture.startsWith(server.getBaseUrl() + "/uploads/"));
		assertEquals(form.getString(R.string.data_successfully_sent), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static boolean shows(Activity activity, String text) {
		return AppHarness.find(activity.getWindow().getDecorView(), text) != null;
	}
}
