/*
 * Checks that UrlDecoder.decode takes the stream address from M3U, PLS and ASX playlist text,
 * turning &amp; into & for ASX. An M3U list with no entry gives null.
 */
package com.brinetec.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UrlDecoderTest {
	@Test
	public void findsTheStreamOfM3uPlsAndAsxPlaylists() {
		assertEquals("http://radio/live.mp3", UrlDecoder.decode("#EXTM3U\r\n#EXTINF:-1,Harbour Radio\r\nhttp://radio/live.mp3\r\n"));
		assertEquals("http://radio/live.aac", UrlDecoder.decode("[playlist]\nNumberOfEntries=1\nFile1=http://radio/live.aac\nTitle1=Harbour Radio\n"));
		assertEquals("mms://radio/live?a=1&b=2", UrlDecoder.decode("<asx version=\"3.0\"><entry><ref href=\"mms://radio/live?a=1&amp;b=2\"/></entry></asx>"));
		assertNull(UrlDecoder.decode("#EXTM3U\n"));
	}
}
