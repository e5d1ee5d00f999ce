/*
 * Robolectric tests of the app as it starts. The SDK configuration, Fresco, Crashlytics and push
 * registration must all be in place once Robolectric has created the Application. MainActivity
 * sets the user, starts CollaborationActivity in a new task and finishes. The screen then runs the
 * React app with that user while a splash dialog shows. The SplashScreen module's hide dismisses
 * the dialog only after 600 ms of main looper time, and show while the splash is up adds no second
 * dialog.
 */
package com.mitabex.bjpconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.brarerix.collaboration.config.SprCollaborator;
import com.brarerix.collaboration.config.bean.SprCollaboratorConfig;
import com.brarerix.collaboration.react.module.SplashScreen;
import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.mitabex.bjpconnect.pusher.RegistrationIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The app as the host starts it, its launcher, and the collaboration screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void appStartConfiguresTheSdkAndStartsPushRegistration() {
		// Robolectric creates the Application before each test, so its startup work has already
		// run with no call from here.
		Application app = RuntimeEnvironment.getApplication();
		SprCollaboratorConfig config = SprCollaborator.shared().getConfig();
		assertEquals("YOUR_APP_KEY", config.getAppKey());
		assertEquals("YOUR_APP_SECRET", config.getAppSecret());
		assertEquals("YOUR_ACCESS_KEY", config.getAccessKey());
		assertEquals("YOUR_PUSH_APP_ID", config.getPushAppId());
		assertEquals(R.mipmap.ic_launcher, config.getNotificationIcon());
		assertEquals(CollaborationActivity.class, config.getCollaborationActivityClass());
		assertTrue(config.getAnalyticsHandler() instanceof FirebaseAnalyticsHandler);
		assertTrue(config.getLogger() instanceof FabricLogger);
		assertNotNull(config.getDeviceId());
		assertTrue(Fresco.hasBeenInitialized());
		// Crashlytics has to be the first kit Fabric was set up with.
		assertTrue(io.fabric.sdk.android.Fabric.getKits()[0] instanceof Crashlytics);
		// Push registration is started as a service during app start.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void launcherStartsTheCollaborationScreenForItsUserAndFinishes() {
		// setup() runs the full create-start-resume cycle; the launcher must already be finishing
		// afterwards.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(activity.isFinishing());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CollaborationActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// The launcher sets the SDK user before the collaboration screen needs it.
		assertEquals("394545", SprCollaborator.shared().getUser().getUserId());
	}

	@Test
	public void collaborationScreenLoadsTheReactAppBehindTheSplash() {
		// Running the launcher first sets the user, whose userId 394545 must then appear in the
		// props of the React app.
		Robolectric.buildActivity(MainActivity.class).setup();
		ActivityController<CollaborationActivity> controller = Robolectric.buildActivity(CollaborationActivity.class).setup();
		ReactInstanceManager manager = ((ReactApplication) controller.get().getApplication())
				.getReactNativeHost().getReactInstanceManager();
		String deviceId = SprCollaborator.shared().getConfig().getDeviceId();
		// Matches the exact runApplication line, with the device id taken from the SDK config.
		assertTrue(ShadowLog.getLogsForTag(ReactContext.JS_TAG).stream().anyMatch(l -> l.msg.equals(
				"runApplication SprCollaboration {\"externalUser\":{\"accessToken\":\"YOUR_ACCESS_TOKEN\",\"deviceId\":\""
						+ deviceId + "\",\"userId\":\"394545\",\"userName\":\"\"}}")));
		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash.isShowing());

		manager.getCurrentReactContext().callMethod("SplashScreen", "hide");
		// Hide takes effect only after 600 ms: at 599 ms the splash still shows, and the next
		// millisecond dismisses it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(599));
		assertTrue(splash.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertFalse(splash.isShowing());
	}

	@Test
	public void splashShownAgainWhileUpIsGoneAfterHideAndShowsAgainAfterIt() {
		ActivityController<CollaborationActivity> screen = CollaborationScreen.start();
		ReactContext react = CollaborationScreen.reactContext(screen.get());
		// The splash from start counts as one showing dialog, and show while it is up keeps that
		// count at one.
		assertEquals(1, showingDialogs());
		react.callMethod("SplashScreen", "show");
		assertEquals(1, showingDialogs());
		react.callMethod("SplashScreen", "hide");
		// 600 ms of looper time is the full hide delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(0, showingDialogs());
		react.callMethod("SplashScreen", "show");
		assertEquals(1, showingDialogs());
		// Leaves EventBus, which outlives the test, as the screen does when it goes.
		screen.destroy();
	}

	@Test
	public void splashHiddenWhileTheScreenIsStoppedIsGoneWhenItComesBack() {
		ActivityController<CollaborationActivity> screen = CollaborationScreen.start();
		CollaborationScreen.reactContext(screen.get()).callMethod("SplashScreen", "hide");
		// Hide is called while the screen is up, and the 600 ms then pass while the screen is
		// stopped; the splash must still be gone once the screen resumes.
		screen.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		screen.restart().resume();
		assertEquals(0, showingDialogs());
		screen.destroy();
	}

	/**
	 * ShadowDialog keeps dialogs after they are dismissed, so only the ones still showing are
	 * counted.
	 */
	private static long showingDialogs() {
		return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
	}
}
