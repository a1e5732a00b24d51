/*
 * Reads the shipped raw config the way the app loads it: a header pass builds the project, a
 * second pass on a fresh stream records where each state starts, and findState then parses one
 * state on demand. The tests check header values, that every state id in the raw file is collected
 * in order and parses under its own name, and how component tags map onto model fields. parseState
 * is also called directly on a standalone state.
 */
package com.brinetec.keycc8b1917.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brinetec.app.model.FooterComponent;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.ComponentHolder;
import com.brinetec.app.model.Contact;
import com.brinetec.app.model.TableComponent;
import com.brinetec.app.model.GroupComponent;
import com.brinetec.app.model.InputComponent;
import com.brinetec.app.model.LabelComponent;
import com.brinetec.app.model.HorizontalScrollComponent;
import com.brinetec.app.model.VerticalScrollComponent;
import com.brinetec.app.model.Page;
import com.brinetec.app.model.Project;
import com.brinetec.app.model.ReferenceComponent;
import com.brinetec.app.model.RichTextComponent;
import com.brinetec.app.model.RotationMode;
import com.brinetec.app.model.RuleSet;
import com.brinetec.app.model.FreeLayoutComponent;
import com.brinetec.app.model.Step;
import com.brinetec.app.model.TextBlock;
import com.brinetec.app.model.TextListComponent;
import com.brinetec.keycc8b1917.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ConfigParser on the shipped config, read as AppUtils.initAppState reads it: header, state offsets, then each state on demand */
@RunWith(RobolectricTestRunner.class)
public class ConfigParserTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Opens a fresh stream on each call, because each ConfigParser reads its own stream through.
	 */
	private InputStream config() {
		return context.getResources().openRawResource(R.raw.myeappconfig);
	}

	/**
	 * The two passes need separate streams; without collectStates, findState would have no state
	 * offsets to parse from.
	 */
	private Project project() {
		Project project = new ConfigParser(config()).parseConfiguration();
		new ConfigParser(config()).collectStates(project);
		return project;
	}

	@Test
	public void headerGivesInitStateServerThemeDockPaypalAndSurveys() {
		// A header-only parse, so no states are expected yet.
		Project project = new ConfigParser(config()).parseConfiguration();
		assertEquals("home", project.initState.url);
		assertEquals("http://127.0.0.1:8421", project.servers.get(0).name);
		assertEquals("#3366CC", project.theme.topBar.startColor);
		assertEquals(48, project.theme.topBar.height);
		assertEquals(RotationMode.APP_ROTATION_MODE_FORCE_PORTRAIT, project.theme.rotation.mode);
		assertEquals("state:home", project.dock.entries.get(0).action);
		assertEquals("Home", project.dock.entries.get(0).text);
		assertEquals("Harbour Tours", project.projectSettings.merchantId);
		assertEquals("Visitor survey", project.findSurvey(1).title);
		assertEquals(2, project.findSurvey(1).questions.size());
		assertTrue("the header parse stops at <states>", project.states.isEmpty());
	}

	@Test
	public void everyStateIsCollectedAndParsedFromItsOffset() throws Exception {
		Project project = project();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		config().transferTo(bytes);
		List<String> ids = new ArrayList<String>();
		// State ids are taken from the raw config text in file order, and the collected pages must
		// match them in that same order.
		for (Matcher m = Pattern.compile("<state id=\"([^\"]+)\"").matcher(bytes.toString("UTF-8")); m.find();)
			ids.add(m.group(1));
		List<String> collected = new ArrayList<String>();
		for (Page page : project.pages)
			collected.add(page.name);
		assertEquals(ids, collected);
		for (String id : ids) {
			// Each state is parsed from its recorded offset, and its name must equal the id it was
			// looked up by.
			Step state = project.findState(context, id);
			assertNotNull(id, state);
			assertEquals(id, state.name);
		}
		assertEquals("json:http://127.0.0.1:8421/data/items.json|Items", project.findState(context, "list").dataSource);
		assertEquals("never", ((TextBlock) project.findState(context, "__interstitial__")).text);
		List<String> names = new ArrayList<String>();
		for (Contact contact : ((RuleSet) project.findState(context, "phonebook")).rules)
			names.add(contact.lastName + " " + contact.firstName);
		// Contacts are listed here last name first; the parsed rules must come out in exactly this
		// order.
		assertEquals(Arrays.asList("Adams Carl", "Adams Dora", "Berg Anna"), names);
	}

	@Test
	public void groupAndGalleryTagsOnAnotherComponentLeaveItAsItIs() {
		// The group and gallery tags childrenposition, showlr, autoscroll and scrollpause sit
		// inside a plain text item.
		String xml = "<state id=\"s\" type=\"freelayout\"><type>freelayout</type><c><item><type>text</type><text>Plain</text>"
				+ "<childrenposition>1</childrenposition><showlr>1</showlr><autoscroll>1</autoscroll><scrollpause>3</scrollpause></item></c></state>";
		// parseState reads a standalone stream and uses a project built only from the shipped
		// config's header.
		Step state = new ConfigParser(new ByteArrayInputStream(xml.getBytes())).parseState("s", new ConfigParser(config()).parseConfiguration());
		// The item stays a RichTextComponent, and its text is kept even though those tags are
		// present.
		assertEquals("Plain", ((RichTextComponent) ((GroupComponent) ((ComponentHolder) state).child).children.get(0)).text);
	}

	/**
	 * Returns the first child of the type, or fails the test with a list of the children that were
	 * found.
	 */
	private static <T extends Component> T first(GroupComponent group, Class<T> type) {
		for (Component child : group.children)
			if (type.isInstance(child))
				return type.cast(child);
		throw new AssertionError("no " + type.getSimpleName() + " in " + group.children);
	}

	@Test
	public void componentTreeNestsChildrenAndPutsEachTagInItsField() {
		Project project = project();
		Component root = ((ComponentHolder) project.findState(context, "components")).child;
		assertTrue(root instanceof FreeLayoutComponent);
		// The root frame holds a label, a checked footer and a content group whose parentGroup
		// points back to the root.
		List<Component> frame = ((GroupComponent) root).children;
		assertTrue(frame.get(0) instanceof LabelComponent);
		assertEquals("Components", ((LabelComponent) frame.get(0)).text);
		assertTrue(((FooterComponent) frame.get(1)).checked);
		GroupComponent content = (GroupComponent) frame.get(2);
		assertEquals(root, content.parentGroup);

		RichTextComponent styled = first(content, RichTextComponent.class);
		assertEquals("Styled text", styled.text);
		assertFalse(styled.bold);
		assertTrue(styled.italic);
		assertTrue(styled.underline);
		GroupComponent table = first(content, TableComponent.class);
		// The cell is the first child of the table's second child.
		GroupComponent cell = (GroupComponent) ((GroupComponent) table.children.get(1)).children.get(0);
		assertEquals("Harbour walk", ((RichTextComponent) cell.children.get(0)).text);
		TextListComponent dropdown = first(content, TextListComponent.class);
		assertEquals(Arrays.asList("Choose a page", "About", "Prices"), dropdown.options);
		// Values line up with options by index, so the prompt option carries an empty value.
		assertEquals(Arrays.asList("", "state:about", "state:table"), dropdown.values);
		assertEquals(1, first(content, ReferenceComponent.class).refId);
		// The horizontal scroll's data source string ends up in headerText.
		assertEquals("json:http://127.0.0.1:8421/data/items.json|Items", first(content, HorizontalScrollComponent.class).headerText);
		// The vertical scroll's child keeps its action in tag.
		assertEquals("state:item", first(content, VerticalScrollComponent.class).children.get(0).tag);

		// The login state's third root child holds the user and password inputs.
		GroupComponent login = (GroupComponent) ((GroupComponent) ((ComponentHolder) project.findState(context, "login")).child).children.get(2);
		InputComponent user = (InputComponent) login.children.get(0), password = (InputComponent) login.children.get(1);
		assertEquals("login", user.cssClass);
		assertTrue(user.required);
		assertFalse(user.password);
		assertTrue(password.password);
	}
}
