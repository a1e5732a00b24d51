/*
 * Robolectric tests of the media screen's controls, opened fresh before each test. They cover the
 * html and video web views, a script confirm dialog, the map page with its external link, and an
 * audio player. Web checks read the shadow WebView's last load. Audio tests register media info
 * for the tone URL with ShadowMediaPlayer so the shadow player can prepare and play it. They poll
 * until it plays, since the media type is looked up in the background, and release the control in
 * finally so its position polling ends.
 */
package com.brinetec.controls.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ImageView;

import com.brinetec.app.AppHarness;
import com.brinetec.app.R;
import com.brinetec.server.BackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/** Html, video, map and audio on the shipped config's media screen */
@RunWith(RobolectricTestRunner.class)
public class MediaControlsTest {
	private BackendServer server;
	@Rule
	public final TestRule backend = AppHarness.backend(started -> server = started);
	private Activity screen;

	@Before
	public void start() throws Exception {
		screen = AppHarness.openScreen(server.getBaseUrl(), "media");
	}

	@Test
	public void htmlAndVideoLoadWhatTheirComponentsHold() {
		WebControl html = Screens.control(screen, WebControl.class);
		// The component's HTML reaches the web view as data, unchanged.
		assertEquals("<p>An <b>HTML</b> component.</p>", shadowOf(html.webView.getWebView()).getLastLoadDataWithBaseURL().data);
		VideoControl video = Screens.control(screen, VideoControl.class);
		// The video's web view loads the page URL from the server.
		assertEquals(server.getBaseUrl() + "/feeds/summer.html", shadowOf(video.videoView.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void htmlLinksWithoutSchemeLoadOverHttps() {
		WebView web = Screens.control(screen, WebControl.class).webView.getWebView();
		web.loadDataWithBaseURL(null, "<img src=\"//127.0.0.1/logo.png\">", "text/html", "utf-8", null);
		// The recorded data has https added, so the control's web view rewrites scheme-relative
		// sources as it loads them.
		assertEquals("<img src=\"https://127.0.0.1/logo.png\">", shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void scriptConfirmLeftWithBackIsAnsweredCancel() {
		WebView web = Screens.control(screen, WebControl.class).webView.getWebView();
		// Shadow.newInstanceOf gives a JsResult whose cancel the shadow records.
		JsResult result = Shadow.newInstanceOf(JsResult.class);
		web.getWebChromeClient().onJsConfirm(web, null, "Leave the page?", result);
		// Back on the confirm dialog, then idling so its cancel listener runs.
		ShadowDialog.getLatestDialog().onBackPressed();
		AppHarness.idle();
		assertTrue(shadowOf(result).wasCancelled());
	}

	@Test
	public void videoIsNotPausedWhileItsScreenShows() {
		WebView web = Screens.control(screen, VideoControl.class).videoView.getWebView();
		// The web view was resumed and has not been paused since.
		assertTrue(shadowOf(web).wasOnResumeCalled());
		assertFalse(shadowOf(web).wasOnPauseCalled());
	}

	@Test
	public void mapShowsItsPageAndOpensThePlaceOutside() {
		MapControl map = Screens.control(screen, MapControl.class);
		assertEquals("http://maps.google.com/maps?output=embed&q=Harbour", shadowOf(map.webView.getWebView()).getLastLoadedUrl());
		// The open-external button starts ACTION_VIEW with the same URL the map shows.
		AppHarness.tap(map.getView().findViewById(R.id.openExternal));
		Intent open = AppHarness.nextStarted();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://maps.google.com/maps?output=embed&q=Harbour", open.getDataString());
	}

	@Test
	public void audioPlaysItsUrlAndPausesOnTheNextTap() throws Exception {
		AudioControl audio = Screens.control(screen, AudioControl.class);
		String url = server.getBaseUrl() + "/media/tone.wav";
		// A duration of 3000 ms and a preparation delay of 0, so the shadow player can prepare the
		// URL.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		ImageView button = (ImageView) audio.getView().findViewById(R.id.buttonplaypause);
		try {
			AppHarness.tap(button);
			// Up to 200 rounds of 50 ms, about 10 s, idling the main looper each round.
			for (int i = 0; i < 200 && !audio.player.isPlaying(); i++) {
				Thread.sleep(50); // the media type is asked from the server in the background
				AppHarness.idle();
			}
			assertTrue(audio.player.isPlaying());
			assertEquals(DataSource.toDataSource(url), shadowOf(audio.player).getDataSource());
			// While playing, the button shows the pause drawable.
			assertEquals(R.drawable.pause256, shadowOf(button.getDrawable()).getCreatedFromResId());

			AppHarness.tap(button);
			// The second tap pauses at once, and the button goes back to the play drawable.
			assertFalse(audio.player.isPlaying());
			assertEquals(R.drawable.play256, shadowOf(button.getDrawable()).getCreatedFromResId());
		} finally {
			audio.release(); // as closing the screen does: ends the position polling
		}
	}

	@Test
	public void audioPlaysOnWhereItPausedAndAgainAfterItsEnd() throws Exception {
		AudioControl audio = Screens.control(screen, AudioControl.class);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getBaseUrl() + "/media/tone.wav"), new ShadowMediaPlayer.MediaInfo(3000, 0));
		ImageView button = (ImageView) audio.getView().findViewById(R.id.buttonplaypause);
		try {
			AppHarness.tap(button);
			assertTrue(playing(audio));
			AppHarness.tap(button);
			AppHarness.tap(button);
			assertTrue(audio.player.isPlaying()); // at once: not loaded again
			// Four seconds of looper time pass the 3 s duration, so the player completes and
			// stops.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // to its end
			assertFalse(audio.player.isPlaying());
			// A tap after the end plays again, waited for through playing.
			AppHarness.tap(button);
			assertTrue(playing(audio));
		} finally {
			audio.release();
		}
	}

	@Test
	public void audioErrorTriesThePlaylistInTheBackgroundThenTheUrl() throws Exception {
		AudioControl audio = Screens.control(screen, AudioControl.class);
		String url = server.getBaseUrl() + "/media/tone.wav"; // no playlist
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		List<Runnable> background = new ArrayList<Runnable>();
		// Background tasks are captured here and not run, so the test can check what happens
		// before they run.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		// Fires the player's error listener as a failed playback would.
		shadowOf(audio.player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertFalse(server.getRequests().contains("GET /media/tone.wav")); // not fetched on the main thread
		// Running the captured tasks fetches the URL; finding no playlist, the player falls back
		// to the URL itself and plays.
		background.forEach(Runnable::run);
		AppHarness.idle();
		assertTrue(server.getRequests().contains("GET /media/tone.wav"));
		assertEquals(DataSource.toDataSource(url), shadowOf(audio.player).getDataSource());
		assertTrue(audio.player.isPlaying());
		audio.release();
	}

	/** Whether the audio plays, once its media type is asked from the server in the background */
	private static boolean playing(AudioControl audio) throws InterruptedException {
		// The same polling as in audioPlaysItsUrlAndPausesOnTheNextTap, up to about 10 s.
		for (int i = 0; i < 200 && !audio.player.isPlaying(); i++) {
			Thread.sleep(50);
			AppHarness.idle();
		}
		return audio.player.isPlaying();
	}
}
