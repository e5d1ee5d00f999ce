/*
 * Drives the shared SprCollaborator and its Pusher through push registration, push receipt,
 * argument checks and access-token updates. setUp records every registration success or error
 * broadcast in order. runRegistration starts the service intent queued at app start and waits for
 * the first broadcast, and waitFor idles the main looper until a condition holds or five seconds
 * pass. What reaches JavaScript is read back from ShadowLog lines under ReactContext.JS_TAG, where
 * the React stubs log each emit, callback and app run.
 */
package com.mitabex.bjpconnect.pusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.brarerix.collaboration.config.SprCollaborator;
import com.brarerix.collaboration.config.bean.Pusher;
import com.brarerix.collaboration.config.bean.SprCollaboratorConfig;
import com.brarerix.collaboration.config.bean.User;
import com.facebook.react.bridge.ReactContext;
import com.mitabex.bjpconnect.CollaborationActivity;
import com.mitabex.bjpconnect.CollaborationScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Push registration from the app start, push receipt, and the SDK's calls.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Application app;
	private Pusher pusher;
	/**
	 * The receiver fills this on the main looper. runRegistration reads only the first entry, so
	 * each test runs registration at most once.
	 */
	private final List<Intent> broadcasts = new ArrayList<>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		pusher = SprCollaborator.shared().pusher();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		};
		// Both actions are registered so that a failed registration also ends the wait in
		// runRegistration.
		IntentFilter filter = new IntentFilter(RegistrationIntentService.REGISTRATION_SUCCESS);
		filter.addAction(RegistrationIntentService.REGISTRATION_ERROR);
		LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
	}

	/** Runs the service that the app start asked for, as the host does, until it broadcasts. */
	private Intent runRegistration() {
		// This pops the first service intent the application asked to start; the test relies on
		// app start having queued the registration service.
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
		// LocalBroadcastManager delivers through a handler on the main looper, so the broadcast
		// only appears once waitFor idles that looper.
		waitFor(() -> !broadcasts.isEmpty());
		return broadcasts.get(0);
	}

	private static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 5000;
		// Each pass runs the main looper's pending work, then yields so that work on other threads
		// can move on; the loop stops at the deadline even if the condition never holds.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		// The condition is checked once more so that a timeout fails the test instead of returning
		// quietly.
		assertTrue(condition.getAsBoolean());
	}

	private static ReactContext startScreen() {
		return CollaborationScreen.reactContext(CollaborationScreen.start().get());
	}

	private static List<String> js(String prefix) {
		// Keeps the messages logged under JS_TAG during this test that start with prefix, in log
		// order.
		return ShadowLog.getLogsForTag(ReactContext.JS_TAG).stream().map(l -> l.msg)
				.filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
	}

	@Test
	public void registrationHandsTheTokenToPusherAndJavaScript() {
		// The screen comes first so that a React context already exists when the token arrives.
		ReactContext context = startScreen();
		Intent result = runRegistration();
		assertEquals(RegistrationIntentService.REGISTRATION_SUCCESS, result.getAction());
		String token = result.getStringExtra("token");
		assertEquals(token, pusher.getRegistrationToken());
		assertTrue(js("emit onUpdatePusherToken").contains(
				"emit onUpdatePusherToken {\"pushEnabled\":true,\"registrationToken\":\"" + token + "\"}"));

		// callMethod passes a logging Callback for pushInfo's Callback parameter; its varargs
		// arrive as an array, so the logged JSON is wrapped in brackets.
		context.callMethod("SPRAppInfo", "pushInfo");
		assertTrue(js("callback SPRAppInfo.pushInfo").contains(
				"callback SPRAppInfo.pushInfo [{\"pushEnabled\":true,\"registrationToken\":\"" + token + "\"}]"));
	}

	@Test
	public void aTokenFromBeforeTheReactContextIsReplayedUnlessNotificationsAreDisabled() {
		String token = runRegistration().getStringExtra("token");
		// The log is cleared so that only emits made by starting the screen are counted.
		ShadowLog.clear();
		startScreen();
		assertEquals(1, js("emit onUpdatePusherToken {\"pushEnabled\":true,\"registrationToken\":\"" + token).size());

		pusher.setNotificationEnabled(false);
		ShadowLog.clear();
		startScreen();
		assertTrue(js("emit onUpdatePusherToken").isEmpty());
	}

	@Test
	public void registrationWithoutANetworkBroadcastsAnErrorAndKeepsNoToken() {
		String before = pusher.getRegistrationToken();
		// With a null active network info, getActiveNetworkInfo returns null, which is the
		// no-connection case.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		assertEquals(RegistrationIntentService.REGISTRATION_ERROR, runRegistration().getAction());
		assertEquals(before, pusher.getRegistrationToken());
	}

	@Test
	public void aPushWithASummaryShowsANotificationAndOthersShowNone() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		deliverPush(null);
		deliverPush("");
		// A missing summary and an empty one both produce no notification.
		assertEquals(0, shadowOf(manager).size());

		deliverPush("First news");
		deliverPush("Rally at noon");
		// Two summaries leave one notification, because the second replaces the first under the
		// same id, 1, which is read below.
		assertEquals(1, shadowOf(manager).size());
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("BJP Connect", shadowOf(notification).getContentTitle());
		assertEquals("Rally at noon", shadowOf(notification).getContentText());
		assertEquals("Rally at noon", notification.tickerText);
		assertEquals(com.brarerix.collaboration.R.drawable.ic_small_notification, notification.getSmallIcon().getResId());
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
	}

	private void deliverPush(String summary) {
		// The push arrives as the GCM receive action with a sender in from, and summary is the
		// only payload key set.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "000000000000");
		if (summary != null) {
			push.putExtra("summary", summary);
		}
		PushReceiverService service = Robolectric.buildService(PushReceiverService.class, push).create().get();
		// onStartCommand is called directly after create; the wait ends when the service stops
		// itself, which is taken as the end of its handling.
		service.onStartCommand(push, 0, 1);
		waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void sdkCallsCheckTheirArguments() throws Exception {
		SprCollaborator collaborator = SprCollaborator.shared();
		assertThrows("App context can not be null", () -> collaborator.takeOff(null, new SprCollaboratorConfig()));
		assertThrows("SPRCollaboratorConfig can not be null", () -> collaborator.takeOff(app, null));
		assertThrows("App key can't be null", () -> collaborator.takeOff(app, new SprCollaboratorConfig().setAppSecret("s")));
		assertThrows("App secret can't be null", () -> collaborator.takeOff(app, new SprCollaboratorConfig().setAppKey("k")));

		// The declared no-arg constructor, once made accessible, gives a second instance on which
		// takeOff never ran, unlike shared().
		Constructor<SprCollaborator> constructor = SprCollaborator.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		SprCollaborator beforeTakeOff = constructor.newInstance();
		assertThrows("Context can not be null", () -> beforeTakeOff.startCollaboration(CollaborationActivity.class, new User("1", "a", "t")));
		assertThrows("User can not be null", () -> collaborator.startCollaboration(CollaborationActivity.class, null));
	}

	/**
	 * Passes only on a NullPointerException with exactly this message; any other exception is not
	 * caught and fails the test, and no exception raises AssertionError.
	 */
	private static void assertThrows(String message, Runnable call) {
		try {
			call.run();
		} catch (NullPointerException e) {
			assertEquals(message, e.getMessage());
			return;
		}
		throw new AssertionError("no exception: " + message);
	}

	@Test
	public void updateAccessTokenSendsTheUserToJavaScriptOnlyWhileOneIsSet() {
		startScreen();
		SprCollaborator collaborator = SprCollaborator.shared();
		// The device id is read from the config so that the expected JSON matches whatever value
		// the SDK holds.
		String deviceId = collaborator.getConfig().getDeviceId();
		collaborator.updateAccessToken("");
		assertTrue(js("emit onUpdateExternalUser").isEmpty());

		collaborator.updateAccessToken("fresh-token");
		assertEquals("fresh-token", collaborator.getUser().getAccessToken());
		// List equality also proves that the empty token emitted nothing. The key order follows
		// JsMap's insertion order, since the emit's last argument is logged through
		// Arguments.toJson.
		assertEquals(List.of("emit onUpdateExternalUser {\"externalUser\":{\"userId\":\"394545\",\"userName\":\"\","
				+ "\"accessToken\":\"fresh-token\",\"deviceId\":\"" + deviceId + "\"}}"), js("emit onUpdateExternalUser"));

		collaborator.logout();
		collaborator.updateAccessToken("later-token");
		// After logout, the update must not reach JavaScript; the check scans every emit of this
		// event logged in the test.
		assertFalse(js("emit onUpdateExternalUser").toString().contains("later-token"));
	}
}
