/*
 * Robolectric tests that build the LiveStream and SPRVideoView views through the collaboration
 * screen's React context and drive them with props maps, as the React app does. Each test gets a
 * fresh screen from the setup method. The LiveStream tests bind a loopback ServerSocket on a free
 * port so RTMP publishing has an endpoint to reach. Results are read back from private fields
 * through ReflectionHelpers and from the log lines tagged ReactContext.JS_TAG. Stream events can
 * arrive only after real network work, so awaitJs polls in real time and idles the main looper
 * between checks, while video events can be checked at once with jsGot.
 */
package com.brarerix.collaboration.react.view;

import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.facebook.react.bridge.ReactContext;
import com.mitabex.bjpconnect.CollaborationActivity;
import com.mitabex.bjpconnect.CollaborationScreen;

import net.ossrs.yasea.SrsPublisher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The LiveStream and SPRVideoView views as the React app creates them, by their
 * managers' names in the collaboration screen's React context.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamAndVideoViewTest {
	/**
	 * The shadowed VideoView only records this URI, so nothing has to serve it.
	 */
	private static final String SOURCE = "http://127.0.0.1/video.mp4";

	private ActivityController<CollaborationActivity> controller;
	private ReactContext context;

	/**
	 * Every test starts its own CollaborationActivity, so views created through this context sit
	 * inside that screen; the removal test relies on this when it uses view.getParent().
	 */
	@Before
	public void startCollaborationScreen() {
		controller = CollaborationScreen.start();
		context = CollaborationScreen.reactContext(controller.get());
	}

	@Test
	public void liveStreamPublishesToTheUrlUntilStoppedKeepingTheScreenOn() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			View view = context.createView("LiveStream", props("url", rtmp(server.getLocalPort()), "started", true));
			// Without a timeout, accept() would block forever if the view never connected; with
			// it, accept() throws after 10 seconds.
			server.setSoTimeout(10000);
			server.accept().close();
			awaitJs(view, "onStart null");
			assertTrue(screenKeptOn());

			// The update carries only "started", so the URL stays as it was, and stopping must
			// also clear the keep-screen-on flag.
			context.updateView(view, props("started", false));
			awaitJs(view, "onStreamingStopped null");
			assertFalse(publisher(view).isPublishing());
			assertFalse(screenKeptOn());
		}
	}

	@Test
	public void liveStreamReportsTheErrorWhereNothingListens() throws Exception {
		// The port comes from a socket closed straight away, so nothing listens there when the
		// view connects.
		int port;
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = closed.getLocalPort();
		}
		String message = null;
		// Connecting here first yields the same connection error the view is expected to put in
		// its onStreamError JSON; if the probe did connect, message stays null and the expected
		// event text would contain "null".
		try (Socket probe = new Socket()) {
			probe.connect(new InetSocketAddress("127.0.0.1", port), 5000);
		} catch (IOException e) {
			message = e.getMessage();
		}
		View view = context.createView("LiveStream", props("url", rtmp(port), "started", true));
		awaitJs(view, "onStreamError {\"error\":\"" + message + "\"}");
	}

	@Test
	public void liveStreamStartedBeforeTheUrlPublishesOnceItArrivesAndTakesCameraAndVideoConfig() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// Started before any URL exists: the publisher is already configured from the props
			// but must not publish yet.
			View view = context.createView("LiveStream", props("started", true, "cameraFronted", true,
					"videoConfig", props("bitrate", 800000)));
			SrsPublisher publisher = publisher(view);
			assertFalse(publisher.isPublishing());
			assertEquals(1, publisher.getCameraFace());
			assertEquals(800000, publisher.getBitrate());

			context.updateView(view, props("url", rtmp(server.getLocalPort())));
			awaitJs(view, "onStart null");
			// The front camera turns off (face 1 becomes 0), but an audio bitrate, a null
			// videoConfig and, on the next line, an empty videoConfig must all leave the video
			// bitrate at 800000 while publishing goes on.
			context.updateView(view, props("cameraFronted", false, "audioConfig", props("bitrate", 1), "videoConfig", null));
			context.updateView(view, props("videoConfig", props()));
			assertEquals(0, publisher.getCameraFace());
			assertEquals(800000, publisher.getBitrate());
			assertTrue(publisher.isPublishing());
		}
	}

	@Test
	public void liveStreamRemovedFromTheScreenStopsItsStreamAndCamera() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			View view = context.createView("LiveStream", props("url", rtmp(server.getLocalPort()), "started", true));
			awaitJs(view, "onStart null");
			((ViewGroup) view.getParent()).removeView(view);
			assertFalse(publisher(view).isPublishing());
			assertFalse(ReflectionHelpers.<Boolean>getField(publisher(view), "cameraStarted"));
			assertFalse(screenKeptOn());
		}
	}

	@Test
	public void videoLoadsTheSourceTellsJsWhenReadyAndPausesWithTheHost() {
		View view = context.createView("SPRVideoView", props("source", SOURCE, "autoPlay", true));
		VideoView video = videoOf(view);
		ShadowVideoView shadow = shadowOf(video);
		assertEquals(SOURCE, shadow.getVideoURIString());

		// Fires the prepared callback the shadow captured, with no MediaPlayer, to count as the
		// source being ready.
		shadow.getOnPreparedListener().onPrepared(null);
		assertTrue(jsGot(view, "onPlayerBufferReady null"));
		assertTrue(video.isPlaying());
		// Pausing the host activity must pause playback, so the view follows the activity
		// lifecycle.
		controller.pause();
		assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
	}

	@Test
	public void videoLoadsNothingWithoutAutoPlayAndSendsTheAuthHeaderWithIt() {
		// With autoPlay false, the view must not set any URI on the VideoView.
		View idle = context.createView("SPRVideoView", props("source", SOURCE, "autoPlay", false));
		assertNull(shadowOf(videoOf(idle)).getVideoURIString());

		View view = context.createView("SPRVideoView", props("source", SOURCE,
				"authHeader", props("Authorization", "Bearer token"), "autoPlay", true));
		// mUri and mHeaders are VideoView's own private fields; the authHeader prop must reach
		// them as the request headers that go with the URI.
		assertEquals(Uri.parse(SOURCE), ReflectionHelpers.getField(videoOf(view), "mUri"));
		assertEquals(Collections.singletonMap("Authorization", "Bearer token"),
				ReflectionHelpers.getField(videoOf(view), "mHeaders"));
	}

	@Test
	public void videoHasPlayerControlsOnlyWhenEnabled() {
		// Each pass creates a new view, so the false case can't leave a controller behind for the
		// true case.
		for (boolean enabled : new boolean[]{false, true}) {
			View view = context.createView("SPRVideoView", props("source", SOURCE, "autoPlay", true, "enabledControls", enabled));
			assertEquals(enabled, ReflectionHelpers.getField(videoOf(view), "mMediaController") != null);
		}
	}

	/**
	 * Pairs alternating keys and values in order: props("a", 1, "b", null) gives {a=1, b=null}.
	 * Null values are kept, as the null videoConfig test needs, and an odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, Object> props(Object... keysAndValues) {
		Map<String, Object> props = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			props.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return props;
	}

	private static String rtmp(int port) {
		return "rtmp://127.0.0.1:" + port + "/live/stream";
	}

	private static SrsPublisher publisher(View view) {
		return ReflectionHelpers.getField(view, "mSrsPublisher");
	}

	/**
	 * Assumes the SPRVideoView is a ViewGroup whose first child is the VideoView.
	 */
	private static VideoView videoOf(View view) {
		return (VideoView) ((ViewGroup) view).getChildAt(0);
	}

	private boolean screenKeptOn() {
		return (controller.get().getWindow().getAttributes().flags & FLAG_KEEP_SCREEN_ON) != 0;
	}

	/**
	 * Builds the exact log line for an event sent to this view: a view with id 7 and "onStart
	 * null" gives "receiveEvent 7 onStart null".
	 */
	private static boolean jsGot(View view, String event) {
		String line = "receiveEvent " + view.getId() + " " + event;
		return ShadowLog.getLogsForTag(ReactContext.JS_TAG).stream().anyMatch(l -> l.msg.equals(line));
	}

	/**
	 * Checks every 10 ms of real time for up to 10 seconds, idling the main looper each time so
	 * posted work runs, then fails and lists every JS log line so the mismatch can be seen.
	 */
	private static void awaitJs(View view, String event) throws InterruptedException {
		for (long deadline = System.currentTimeMillis() + 10000; System.currentTimeMillis() < deadline; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (jsGot(view, event)) {
				return;
			}
		}
		fail("JavaScript never got " + event + ": " + ShadowLog.getLogsForTag(ReactContext.JS_TAG));
	}
}
