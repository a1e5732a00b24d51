/*
 * Robolectric tests of input controls on the shipped config's form and components screens. They
 * cover text inputs' sizes, values and validity, a dropdown's options and the screen its choice
 * starts, and a date button with its picker. Controls are looked up by type through
 * Screens.control and Screens.controls, then measured or driven directly, with the main looper
 * idled before the checks.
 */
package com.brinetec.controls.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.InputType;
import android.widget.Button;
import android.widget.Spinner;

import com.brinetec.app.AppHarness;
import com.brinetec.app.model.AppUtils;
import com.brinetec.controls.MMDTextInputControl;
import com.brinetec.keycc8b1917.activities.ShowHTMLActivity;
import com.brinetec.server.BackendServer;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Text input, dropdown list and date and time on the shipped config's free-layout screens */
@RunWith(RobolectricTestRunner.class)
public class InputControlsTest {
	private BackendServer server;
	@Rule
	public final TestRule backend = AppHarness.backend(started -> server = started);

	@Test
	public void textInputsTakeTheirSizeFromTheConfigAndKeepWhatIsTyped() throws Exception {
		Activity screen = AppHarness.openScreen(server.getBaseUrl(), "form");
		List<TextInputControl> inputs = Screens.controls(screen, TextInputControl.class);
		// The first and third text inputs on the form screen.
		TextInputControl name = inputs.get(0), message = inputs.get(2);
		MMDTextInputControl nameView = (MMDTextInputControl) name.getView();
		// width 100 (percent): the width of the screen, as far as the bar lets it
		assertEquals(((android.view.View) nameView.getParent()).getWidth() - nameView.getLeft() * 2, nameView.getWidth(), 4);
		// a one-line mandatory input keeps its own height; the multi-line one takes its height from the config (15 percent)
		assertTrue(nameView.getHeight() > 0);
		// Integer arithmetic: a screen 800 px high gives 800 * 15 / 100 = 120 px.
		assertEquals(AppUtils.getScreenHeight(screen) * 15 / 100, message.getView().getHeight());
		assertTrue((((MMDTextInputControl) message.getView()).getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);

		// The mandatory name is invalid while empty and valid once text is set.
		assertFalse(name.isValid());
		nameView.setText("Anna");
		assertEquals("Anna", name.getValue());
		assertTrue(name.isValid());
	}

	@Test
	public void dropdownShowsItsOptionsAndRunsTheActionOfTheChosenOne() throws Exception {
		Activity screen = AppHarness.openScreen(server.getBaseUrl(), "components");
		Spinner spinner = AppHarness.views(Screens.control(screen, DropdownControl.class).getView(), Spinner.class).get(0);
		// Three entries, the first being the prompt shown as selected.
		assertEquals(3, spinner.getCount());
		assertEquals("Choose a page", spinner.getSelectedItem());
		assertNull(AppHarness.nextStarted()); // the first option has no action

		spinner.setSelection(1); // what the list's popup does when "About" is chosen
		AppHarness.idle();
		assertEquals("About", spinner.getSelectedItem());
		Intent next = AppHarness.nextStarted();
		assertEquals(ShowHTMLActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("about", next.getStringExtra("stateid"));
	}

	@Test
	public void dateShowsTodayAndTheDayChosenInItsPicker() throws Exception {
		Activity screen = AppHarness.openScreen(server.getBaseUrl(), "components");
		DateTimeControl date = Screens.control(screen, DateTimeControl.class);
		Button button = (Button) date.getView();
		// The button shows the locale's short date with each slash spaced out and a space at each
		// end, so a/b/c becomes " a / b / c ".
		String today = " " + android.text.format.DateFormat.getDateFormat(screen).format(new GregorianCalendar().getTime()).replaceAll("/", " / ") + " ";
		assertEquals(today, button.getText().toString());

		AppHarness.tap(button);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		// The picker's date is set and then confirmed with its positive button.
		picker.updateDate(2024, Calendar.MAY, 1);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		AppHarness.idle();

		Calendar chosen = new GregorianCalendar();
		// Starting from time 0 fixes the time of day and the milliseconds, so only the date
		// differs from the epoch.
		chosen.setTimeInMillis(0);
		chosen.set(2024, Calendar.MAY, 1);
		assertEquals(" " + android.text.format.DateFormat.getDateFormat(screen).format(chosen.getTime()).replaceAll("/", " / ") + " ", button.getText().toString());
		assertEquals("date://" + chosen.getTimeInMillis() / 1000, date.getValue());
	}
}
