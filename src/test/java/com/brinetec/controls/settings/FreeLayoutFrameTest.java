package com.brinetec.controls.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.brinetec.app.R;
import com.brinetec.app.model.AppUtils;
import com.brinetec.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frame of a free-layout screen: its title on top, its content, and its footer holding the dock at the bottom */
@RunWith(RobolectricTestRunner.class)
public class FreeLayoutFrameTest {
	private BackendServer server;

	@Before
	public void start() throws Exception {
		server = BackendServer.start(0);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void footerHoldsTheDockUnderTheContent() throws Exception {
		Activity screen = Screens.open(server, "components");
		View frame = Screens.root(screen).getView();
		assertEquals("Components", Screens.texts(frame).get(0));
		View content = frame.findViewById(R.id.middlebar), footer = frame.findViewById(R.id.bottombar);
		assertEquals(content.getBottom(), footer.getTop());
		assertEquals(frame.getHeight() - frame.getPaddingBottom(), footer.getBottom());
		assertEquals(AppUtils.dpToPx(screen, 56), footer.getHeight()); // the height of the config's bottom bar
		assertEquals("[Home, Menu, Actions]", Screens.texts(footer).toString());
	}

	@Test
	public void screenWithoutFooterGivesTheContentTheRoomOfTheDock() throws Exception {
		Activity screen = Screens.open(server, "item");
		View frame = Screens.root(screen).getView();
		assertNull(frame.findViewById(R.id.bottombar));
		assertEquals(frame.getHeight() - frame.getPaddingBottom(), frame.findViewById(R.id.middlebar).getBottom());
	}
}
