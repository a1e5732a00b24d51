/*
 * Checks that DateParser.parseRssDate reads RFC 822 and ISO 8601 forms as one instant, whether
 * they use numeric offsets, GMT, Z or a single-digit day. It also checks that free text gives
 * null.
 */
package com.brinetec.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DateParserTest {
	private static long seconds(String text) {
		return DateParser.parseRssDate(text).getTime() / 1000;
	}

	@Test
	public void readsRssAndAtomDatesWithTheirZones() {
		// 2024-06-01T09:00:00Z
		long expected = 1717232400L;
		assertEquals(expected, seconds("Sat, 01 Jun 2024 09:00:00 +0000"));
		assertEquals(expected, seconds("Sat, 1 Jun 2024 11:00:00 +0200"));
		assertEquals(expected, seconds("Sat, 01 Jun 2024 09:00:00 GMT"));
		assertEquals(expected, seconds("2024-06-01T09:00:00Z"));
		assertEquals(expected, seconds("2024-06-01T11:00:00+02:00"));
		// Fractional seconds are kept: .25 adds 250 ms to the whole-second value.
		assertEquals(expected * 1000 + 250, DateParser.parseRssDate("2024-06-01T09:00:00.25Z").getTime());
		assertNull(DateParser.parseRssDate("next Saturday"));
	}
}
