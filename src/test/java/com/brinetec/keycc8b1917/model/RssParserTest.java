/*
 * Feeds RSS XML strings to RssParser and checks the model it builds: item fields, how item links
 * resolve against the channel link, which picture becomes an item's thumbnail, and that the
 * channel's own thumbnails stay out of its items. Non-RSS input and text that is not XML both give
 * null.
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
public class RssParserTest {
	private static FeedModel parse(String xml) {
		return new RssParser().parseFeed(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void itemsTakeTheirValuesAndLinksResolveOnTheChannelHost() {
		// The image block carries its own link, which must not replace the channel link used to
		// resolve item links.
		FeedModel feed = parse("<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel>"
				+ "<title>Harbour News</title><link>https://news.example/harbour/index.html</link>"
				+ "<image><title>Logo</title><link>http://elsewhere.example/</link><url>http://elsewhere.example/logo.png</url></image>"
				+ "<item><title>First</title><link>/feeds/first.html</link><description>Short</description>"
				+ "<content:encoded><![CDATA[<p>Long</p>]]></content:encoded><pubDate>Sat, 01 Jun 2024 11:00:00 +0200</pubDate>"
				+ "<category>season</category><category>boats</category>"
				+ "<enclosure url=\"http://h/audio.mp3\" type=\"audio/mpeg\"/><enclosure url=\"http://h/big.png\" type=\"image/png\"/>"
				+ "<media:thumbnail url=\"http://h/small.png\"/></item>"
				+ "<item><title>Second</title><link>http://other.example/second</link><media:thumbnail url=\"http://h/thumb.png\"/></item>"
				+ "</channel></rss>");
		assertEquals("Harbour News", feed.title);
		assertEquals(2, feed.entries.size());
		FeedEntry first = feed.entries.get(0);
		assertEquals("First", first.title);
		// A relative item link takes only the scheme and host of the channel link, not its path.
		assertEquals("https://news.example/feeds/first.html", first.link);
		assertEquals("Short", first.summary);
		assertEquals("<p>Long</p>", first.content);
		// The pubDate offset is applied, giving the same instant as the Atom test.
		assertEquals(1717232400000L, first.published.getTime());
		assertEquals(Arrays.asList("season", "boats"), first.categories);
		assertEquals("http://h/big.png", first.thumbnail); // an image enclosure comes before the media thumbnail
		assertEquals("http://other.example/second", feed.entries.get(1).link);
		assertEquals("http://h/thumb.png", feed.entries.get(1).thumbnail);
		// An item without pubDate keeps published null.
		assertNull(feed.entries.get(1).published);
	}

	@Test
	public void theChannelsOwnThumbnailIsNoItemsThumbnail() {
		// The channel has thumbnails both before and after the item, and neither one may be given
		// to the item.
		FeedModel feed = parse("<rss xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><media:thumbnail url=\"http://h/show.png\"/>"
				+ "<item><title>Only</title></item><media:thumbnail url=\"http://h/show.png\"/></channel></rss>");
		assertEquals("Only", feed.entries.get(0).title);
		// An item without any thumbnail gets an empty string, not null.
		assertEquals("", feed.entries.get(0).thumbnail);
	}

	@Test
	public void aFeedThatIsNotRssGivesNoFeed() {
		assertNull(parse("<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Atom</title></feed>"));
		// Text that is not XML gives null too, with no exception thrown to the caller.
		assertNull(parse("not xml"));
	}
}
