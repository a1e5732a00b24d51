package com.brinetec.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Templates and data-source references resolved against data read from JSON as DataSourceLoader reads it */
@RunWith(RobolectricTestRunner.class)
public class DataSourceBaseObjectTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static DataSourceObject json(String text) throws Exception {
		DataSourceObject object = new DataSourceObject();
		DataSourceLoader.parseJsonObject(new JSONObject(text), object);
		return object;
	}

	@Test
	public void templateReplacesKnownPathsAndLeavesOtherBracketsAsTheyAre() throws Exception {
		DataSourceObject item = json("{\"title\":\"Harbour walk\",\"price\":12,\"guide\":{\"name\":\"Ann\"},\"tags\":[\"sea\",\"walk\"],\"note\":null}");
		// [tags.1] picks the second element by zero-based index and [tags] on an array gives its
		// length, 2. A JSON null prints as an empty string, while an unknown path, a bracket
		// holding a space and HTML markup all stay exactly as written.
		assertEquals("Harbour walk, 12 EUR, Ann, walk, 2 tags, note=; [missing] [a b] <b>x</b>",
				item.resolveTemplate(context, "[title], [price] EUR, [guide.name], [tags.1], [tags] tags, note=[note]; [missing] [a b] <b>x</b>"));
		assertEquals(null, item.resolveTemplate(context, null));
	}

	@Test
	public void dsUrlGivesTheValueAtItsPathOrNothing() throws Exception {
		DataSourceObject item = json("{\"picture\":\"http://host/p.png\",\"guide\":{\"name\":\"Ann\"}}");
		assertEquals("http://host/p.png", item.resolveDsUrl(context, "ds://picture"));
		assertEquals("Ann", item.resolveTemplate(context, "ds://guide.name"));
		assertEquals("", item.resolveDsUrl(context, "ds://missing"));
		assertEquals("by Ann", item.resolveDsUrl(context, "by [guide.name]"));
	}

	@Test
	public void mergeKeepsBothValuesTheOtherOnesWinningAndTakesNull() throws Exception {
		DataSourceObject screen = json("{\"title\":\"Items\",\"city\":\"Brest\"}");
		// A null argument returns the receiver itself, not a copy.
		assertSame(screen, screen.mergeFrom(null));
		DataSourceBaseObject merged = screen.mergeFrom(json("{\"title\":\"Kayak tour\"}"));
		// The argument's title overrides the screen's, while city, present only in the screen,
		// survives the merge.
		assertEquals("Kayak tour in Brest", merged.resolveTemplate(context, "[title] in [city]"));
	}
}
