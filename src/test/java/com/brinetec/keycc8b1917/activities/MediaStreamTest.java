package com.brinetec.keycc8b1917.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.VideoView;

import com.brinetec.app.AppHarness;
import com.brinetec.app.model.GlobalState;
import com.brinetec.keycc8b1917.R;
import com.brinetec.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/** The media stream screen resolves a served playlist with UrlDecoder and starts playing */
@RunWith(RobolectricTestRunner.class)
public class MediaStreamTest {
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
	public void playlistIsResolvedAndItsStreamPlayed() throws Exception {
		GlobalState state = AppHarness.launch();
		AppHarness.useServer(state, server.getBaseUrl());
		Activity home = AppHarness.open(AppHarness.nextStarted());
		AppHarness.settle(0);
		while (AppHarness.nextStarted() != null)
			; // the screens that the update check opened
		AppHarness.useServer(state, "radio", server.getBaseUrl());
		state.getAppConfig().browse3(home, "state:radio", null, null, null);
		Activity radio = AppHarness.open(AppHarness.nextStarted());
		AppHarness.settle(0);

		assertTrue(server.getRequests().contains("GET /media/radio.m3u"));
		ShadowVideoView video = shadowOf((VideoView) radio.findViewById(R.id.videoview));
		assertEquals(server.getBaseUrl() + "/media/tone.wav", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
