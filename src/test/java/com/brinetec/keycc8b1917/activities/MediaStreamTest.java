package com.brinetec.keycc8b1917.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.VideoView;

import com.brinetec.app.AppHarness;
import com.brinetec.keycc8b1917.R;
import com.brinetec.server.BackendServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/** The media stream screen resolves a served playlist with UrlDecoder and starts playing */
@RunWith(RobolectricTestRunner.class)
public class MediaStreamTest {
	private BackendServer server;
	@Rule
	public final TestRule backend = AppHarness.backend(started -> server = started);

	@Test
	public void playlistIsResolvedAndItsStreamPlayed() throws Exception {
		Activity radio = AppHarness.openScreen(server.getBaseUrl(), "radio");

		assertTrue(server.getRequests().contains("GET /media/radio.m3u"));
		ShadowVideoView video = shadowOf((VideoView) radio.findViewById(R.id.videoview));
		assertEquals(server.getBaseUrl() + "/media/tone.wav", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
