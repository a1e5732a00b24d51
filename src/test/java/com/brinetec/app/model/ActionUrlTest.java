/*
 * Pins down how an action string is parsed. The text before the first colon is the scheme. The
 * rest splits on pipes into indexed parameters, with !-! turned back into a pipe. Null, empty,
 * "null", "undefined" and colonless strings give an invalid action with no scheme or parameters.
 */
package com.brinetec.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ActionUrlTest {
	@Test
	public void splitsSchemeAndParamsAndUnescapesPipes() {
		ActionUrl url = new ActionUrl("sendemail:a@b.c|x!-!y|body: z!-!w");
		assertTrue(url.isValid());
		assertEquals("sendemail", url.getScheme());
		assertEquals("a@b.c", url.getParam(0));
		assertEquals("x|y", url.getParam(1));
		assertEquals("body: z|w", url.getParam(2));
		assertNull(url.getParam(3));
	}

	@Test
	public void schemeWithoutParamsHasOneEmptyParam() {
		ActionUrl url = new ActionUrl("goback:");
		assertEquals("goback", url.getScheme());
		assertEquals("", url.getParam(0));
		assertNull(url.getParam(1));
	}

	@Test
	public void emptyNullUndefinedAndColonlessAreNotActions() {
		for (String s : new String[] { null, "", "null", "undefined", "menu" }) {
			ActionUrl url = new ActionUrl(s);
			assertFalse(url.isValid());
			assertNull(url.getScheme());
			assertNull(url.getParam(0));
		}
	}
}
