/*
 * Feeds Atom XML strings to AtomParser through a UTF-8 stream and checks the model it builds: feed
 * title, entry fields, the link chosen among several, categories and thumbnail. A document whose
 * root is not an Atom feed must give null.
 */
package com.brinetec.keycc8b1917.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brinetec.app.model.FeedEntry;
import com.brinetec.app.model.FeedModel;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AtomParserTest {
	private static FeedModel parse(String xml) {
		return new AtomParser().parseFeed(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void entriesTakeTheirValuesAndTheirAlternateLink() {
		// The first entry has enclosure, alternate and self links, and only the alternate one may
		// become the entry link; the second entry's link has no rel attribute and is taken as
		// well.
		FeedModel feed = parse("<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:media=\"http://search.yahoo.com/mrss/\">"
				+ "<title>Harbour News</title><link href=\"http://h/feeds/\"/>"
				+ "<entry><title>First</title><link rel=\"enclosure\" href=\"http://h/a.mp3\"/><link rel=\"alternate\" href=\"http://h/first.html\"/>"
				+ "<link rel=\"self\" href=\"http://h/first.atom\"/><published>2024-06-01T11:00:00+02:00</published>"
				+ "<summary>Short</summary><content type=\"html\">&lt;p&gt;Long&lt;/p&gt;</content>"
				+ "<category term=\"season\"/><category term=\"boats\"/><media:thumbnail url=\"http://h/t.png\"/></entry>"
				+ "<entry><title>Second</title><link href=\"http://h/second.html\"/></entry></feed>");
		assertEquals("Harbour News", feed.title);
		assertEquals(2, feed.entries.size());
		FeedEntry first = feed.entries.get(0);
		assertEquals("First", first.title);
		assertEquals("http://h/first.html", first.link);
		// The published time is read together with its offset and matches the instant that
		// RssParserTest expects for its pubDate.
		assertEquals(1717232400000L, first.published.getTime());
		assertEquals("Short", first.summary);
		assertEquals("<p>Long</p>", first.content);
		// Category terms are kept in document order.
		assertEquals(Arrays.asList("season", "boats"), first.categories);
		assertEquals("http://h/t.png", first.thumbnail);
		assertEquals("http://h/second.html", feed.entries.get(1).link);
	}

	@Test
	public void aFeedThatIsNotAtomGivesNoFeed() {
		// An RSS root gives null, not an empty feed.
		assertNull(parse("<rss version=\"2.0\"><channel><title>RSS</title></channel></rss>"));
	}
}
