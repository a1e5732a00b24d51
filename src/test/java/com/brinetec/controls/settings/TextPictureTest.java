/*
 * Checks what the text and picture controls show on free-layout screens. For the text control,
 * that is its string, one underline and italic type. For the picture control, that is its image
 * from the app's files and its tap opening the about state. A bitmap set on the form's picture
 * gets a media store URI, and the image is still there after the view is removed and added back.
 * Both picture-file tests first launch the app and write the logo from the stub server's resources
 * into its files, and only then open the screen.
 */
package com.brinetec.controls.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinetec.app.AppHarness;
import com.brinetec.controls.MMDTextView;
import com.brinetec.keycc8b1917.activities.ShowHTMLActivity;
import com.brinetec.server.BackendServer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Text and picture on the shipped config's free-layout screens: what they show, and the action of a tap (buttons: ActionsTest) */
@RunWith(RobolectricTestRunner.class)
public class TextPictureTest {
	private BackendServer server;
	@Rule
	public final TestRule backend = AppHarness.backend(started -> server = started);

	@Test
	public void textShowsItsTextInItsStyle() throws Exception {
		Activity screen = AppHarness.openScreen(server.getBaseUrl(), "components");
		MMDTextView text = (MMDTextView) Screens.control(screen, TextControl.class).getView();
		assertEquals("Styled text", text.getText().toString());
		// Exactly one UnderlineSpan is looked for across the full text, from 0 to length().
		assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), UnderlineSpan.class).length);
		assertEquals(Typeface.ITALIC, text.getTypeface().getStyle());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command draws
	public void pictureShowsItsFileAndATapOpensItsState() throws Exception {
		// the picture as an update puts it among the app's files
		AppHarness.launch();
		// The file is written before the components screen opens, so the picture has it to load.
		AppHarness.appFile(AppHarness.open(AppHarness.nextStarted()), "images/logo.png", Files.readAllBytes(Paths.get("stubs/server/resources/images/logo.png")));

		Activity screen = AppHarness.openScreen(server.getBaseUrl(), "components");
		PictureControl picture = Screens.control(screen, PictureControl.class);
		assertNotNull(((ImageView) picture.getView()).getDrawable());
		// A positive intrinsic width shows a decoded image, not an empty drawable.
		assertTrue(((ImageView) picture.getView()).getDrawable().getIntrinsicWidth() > 0);
		AppHarness.tap(picture.getView());
		Intent next = AppHarness.nextStarted();
		assertEquals(ShowHTMLActivity.class.getName(), next.getComponent().getClassName());
		// The tap starts ShowHTMLActivity with stateid about.
		assertEquals("about", next.getStringExtra("stateid"));
	}

	@Test
	public void aPictureGivenToTheFormIsTheOneItOpens() throws Exception {
		Activity form = AppHarness.openScreen(server.getBaseUrl(), "form");
		PictureControl preview = Screens.control(form, PictureControl.class);
		// After a 32x32 ARGB bitmap is set, the control's URI carries the media store's authority.
		preview.setValue(Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
		assertEquals(MediaStore.AUTHORITY, preview.getUri().getAuthority());
	}

	@Test
	public void pictureShowsItsFileAgainWhenItsViewIsAttachedAgain() throws Exception {
		AppHarness.launch();
		AppHarness.appFile(AppHarness.open(AppHarness.nextStarted()), "images/logo.png", Files.readAllBytes(Paths.get("stubs/server/resources/images/logo.png")));
		ImageView picture = (ImageView) Screens.control(AppHarness.openScreen(server.getBaseUrl(), "components"), PictureControl.class).getView();
		ViewGroup parent = (ViewGroup) picture.getParent();
		// Keeps the index so the view goes back into the same slot. Removing and adding it
		// detaches and attaches it again.
		int at = parent.indexOfChild(picture);
		parent.removeView(picture); // as a list or a pager takes it out and puts it back
		parent.addView(picture, at);
		assertNotNull(picture.getDrawable());
	}
}
