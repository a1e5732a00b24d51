/*
 * Opens the radio state and checks that its m3u playlist is fetched and the stream it lists is set
 * on the video view and started. The second test serves the playlist from a JDK HttpServer that
 * sends no Content-Type. Only the radio state is pointed at that server, so the playlist must be
 * recognised by its address.
 */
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

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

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
		// The playlist's entry, not the playlist address, ends up on the view, and START shows
		// that playback began.
		assertEquals(server.getBaseUrl() + "/media/tone.wav", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void playlistServedWithoutAContentTypeIsResolvedByItsAddress() throws Exception {
		// Port 0 takes any free port, which is read back with getAddress().getPort().
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // sets no Content-Type
		plain.createContext("/", ex -> {
			// A minimal playlist: the #EXTM3U header, then one line with the stub server's tone
			// file.
			byte[] list = ("#EXTM3U\n" + server.getBaseUrl() + "/media/tone.wav\n").getBytes("UTF-8");
			// Sends the byte length first, so the body goes out with a fixed length. close ends
			// the exchange.
			ex.sendResponseHeaders(200, list.length);
			ex.getResponseBody().write(list);
			ex.close();
		});
		plain.start();
		try {
			Activity home = AppHarness.openHome(server.getBaseUrl());
			// Home opened against the stub server, and only the radio state now uses the plain
			// server.
			AppHarness.useServer((GlobalState) home.getApplication(), "radio", "http://127.0.0.1:" + plain.getAddress().getPort());
			Activity radio = AppHarness.openState(home, "radio");
			// The playlist fetch happens after the screen opens, so it is allowed to finish before
			// the check.
			AppHarness.settle(0);
			assertEquals(server.getBaseUrl() + "/media/tone.wav", shadowOf((VideoView) radio.findViewById(R.id.videoview)).getVideoURIString());
		} finally {
			// Runs in finally so the port is freed even when an assertion fails.
			plain.stop(0);
		}
	}
}
