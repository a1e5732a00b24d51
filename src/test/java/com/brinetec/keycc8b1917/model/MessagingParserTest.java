/*
 * Parses a single message through MessagingParser and checks how its child tags and attributes
 * land in the Article fields.
 */
package com.brinetec.keycc8b1917.model;

import static org.junit.Assert.assertEquals;

import com.brinetec.app.model.Article;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parser matches tag names on localName, which only a namespace-aware SAX parser fills */
@RunWith(RobolectricTestRunner.class)
public class MessagingParserTest {
	@Test
	public void messagesAreReadByTagName() {
		ArrayList<Article> messages = new MessagingParser().parseMessages(new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<messaging><message date=\"1717232400\" from=\"dev1\" avatar=\"2\"><title>Hi</title><msg>Nice tour</msg><pseudo>Ann</pseudo></message></messaging>")
				.getBytes(StandardCharsets.UTF_8)));
		assertEquals(1, messages.size());
		// The parser maps msg to author, pseudo to body, the from attribute to summary and avatar
		// to version.
		assertEquals("Nice tour", messages.get(0).author);
		assertEquals("Ann", messages.get(0).body);
		assertEquals("dev1", messages.get(0).summary);
		// The date attribute is in seconds and is stored as milliseconds, 1717232400 × 1000.
		assertEquals(1717232400000L, messages.get(0).date.getTime());
		assertEquals(2, messages.get(0).version);
	}
}
