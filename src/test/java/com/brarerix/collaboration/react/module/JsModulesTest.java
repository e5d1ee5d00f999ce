/*
 * Robolectric tests that start the real collaboration screen and call native modules by name
 * through its React context, as JavaScript would. They check what reaches Firebase Analytics, the
 * logger and the splash dialog by reading ShadowLog and ShadowDialog. startScreen applies config
 * changes before the screen starts and clears the log, so only a test's own calls are counted.
 * tearDown destroys the screen before the next test. The encryption key test needs no screen and
 * checks KeyManager directly.
 */
package com.brarerix.collaboration.react.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.brarerix.collaboration.config.SprCollaborator;
import com.brarerix.collaboration.config.bean.SprCollaboratorConfig;
import com.brarerix.collaboration.utils.KeyManager;
import com.facebook.react.bridge.ReactContext;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mitabex.bjpconnect.CollaborationActivity;
import com.mitabex.bjpconnect.CollaborationScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The JS modules SplashScreen, SPRAnalyticsManager, SPRAppInfo and SPRLogger, called as JavaScript
 * does through the collaboration screen's React context, and KeyManager.getEncryptionKey.
 */
@RunWith(RobolectricTestRunner.class)
public class JsModulesTest {

    /**
     * The screen of the current test, or null when a test started none; tearDown's null check
     * depends on this.
     */
    private ActivityController<CollaborationActivity> screen;

    /** Starts the collaboration screen; config changes come before it. */
    private ReactContext startScreen(java.util.function.Consumer<SprCollaboratorConfig> configure) {
        configure.accept(SprCollaborator.shared().getConfig());
        screen = CollaborationScreen.start();
        // Clearing here drops everything logged at startup, so each test's log assertions count
        // only the calls the test makes.
        ShadowLog.clear();
        return CollaborationScreen.reactContext(screen.get());
    }

    /** One collaboration screen at a time, as on a device: a screen left alive stays on the EventBus. */
    @After
    public void tearDown() {
        if (screen != null) {
            // The controller needs the lifecycle in Android's order: pause and stop come before
            // destroy.
            screen.pause().stop().destroy();
        }
    }

    /**
     * Only the message texts for one tag, in the order they were logged.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static String sha256(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        // %064x pads with leading zeros, so a hash whose first bytes are zero still gives 64 hex
        // digits; signum 1 keeps the BigInteger positive even when the top bit is set.
        return String.format("%064x", new BigInteger(1, hash));
    }

    @Test
    public void analyticsCallsReachFirebaseWithFlattenedProps() {
        ReactContext context = startScreen(config -> { });
        Map<String, Object> props = new LinkedHashMap<>();
        props.put("shared", true);
        props.put("count", 5);
        props.put("source", "feed");
        props.put("empty", "");
        props.put("missing", null);
        props.put("nested", Map.of("a", "b"));
        // All three calls use the same props. The expected lines show that trackScreen logs only
        // the name, and that event props keep only the boolean, number and non-empty string
        // entries, with keys in sorted order: shared, count, source go in and come out as count,
        // shared, source.
        context.callMethod("SPRAnalyticsManager", "trackScreen", "Feed", props);
        context.callMethod("SPRAnalyticsManager", "trackEvent", "share", props);
        context.callMethod("SPRAnalyticsManager", "trackProfileEvent", "profile", Map.of("age", 30));
        // An event with an empty name logs nothing, so six calls give six lines: the two user
        // properties add one line each, and this call adds none.
        context.callMethod("SPRAnalyticsManager", "trackEvent", "", props);
        context.callMethod("SPRAnalyticsManager", "setUserId", "394545");
        context.callMethod("SPRAnalyticsManager", "setUserProperties", Map.of("city", "Delhi", "flag", false));
        assertEquals(new HashSet<>(List.of("setCurrentScreen Feed",
                "logEvent share {count=5, shared=true, source=feed}",
                "logEvent profile {age=30}",
                "setUserId 394545",
                "setUserProperty city Delhi",
                "setUserProperty flag false")), new HashSet<>(logs(FirebaseAnalytics.TAG)));
        // The set comparison ignores order and duplicates, so this count is what catches a line
        // logged twice.
        assertEquals(6, logs(FirebaseAnalytics.TAG).size());
    }

    @Test
    public void analyticsDisabledInTheConfigTracksNothing() {
        // With analytics disabled, neither events nor the user id reach Firebase.
        ReactContext context = startScreen(config -> config.setAnalyticsEnabled(false));
        context.callMethod("SPRAnalyticsManager", "trackEvent", "share", Map.of("a", "b"));
        context.callMethod("SPRAnalyticsManager", "setUserId", "394545");
        assertTrue(logs(FirebaseAnalytics.TAG).isEmpty());
    }

    @Test
    public void appInfoConstantsDescribeTheDeviceAppAndKeys() throws Exception {
        ReactContext context = startScreen(config -> { });
        // constantsOf returns the module's exported constants as JavaScript would receive them.
        Map<String, Object> constants = context.constantsOf("SPRAppInfo");
        String deviceId = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        assertEquals(deviceId, constants.get("deviceId"));
        assertEquals(Build.MODEL, constants.get("deviceModelName"));
        assertEquals(Build.MANUFACTURER, constants.get("deviceName"));
        assertEquals(Locale.getDefault().getLanguage(), constants.get("deviceLocale"));
        // appId, appKey and appSecret come from the config; these assertions show that trackingId
        // repeats appKey and siteId repeats appSecret.
        assertEquals("YOUR_PUSH_APP_ID", constants.get("appId"));
        assertEquals("YOUR_APP_KEY", constants.get("appKey"));
        assertEquals("YOUR_APP_SECRET", constants.get("appSecret"));
        assertEquals("YOUR_APP_KEY", constants.get("trackingId"));
        assertEquals("YOUR_APP_SECRET", constants.get("siteId"));
        assertEquals(2, constants.get("appVersion"));
        assertEquals(false, constants.get("requestPushPermissions"));
        assertEquals(true, constants.get("analyticsEnabled"));
        // accessKey is exported as the SHA-256 hex of the configured key, not as the raw key.
        assertEquals(sha256("YOUR_ACCESS_KEY"), constants.get("accessKey"));

        // The constants are read again on each call, so clearing the access key after startup
        // changes the next value; with no key set, the hash of a fixed string is exported instead.
        SprCollaborator.shared().getConfig().setAccessKey(null);
        assertEquals(sha256("<ACCESS_KEY_PLACEHOLDER>"), context.constantsOf("SPRAppInfo").get("accessKey"));
    }

    @Test
    public void encryptionKeyIsStablePerUuidOnOneDevice() throws Exception {
        KeyManager keyManager = new KeyManager();
        String deviceId = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String key = keyManager.getEncryptionKey("uuid-1");
        // The key is the SHA-256 of the uuid's String.hashCode in decimal followed by ANDROID_ID.
        // The same uuid therefore gives the same key on one device, a different uuid gives a
        // different key, and a negative hashCode keeps its minus sign in the hashed text.
        assertEquals(sha256("uuid-1".hashCode() + deviceId), key);
        assertEquals(key, keyManager.getEncryptionKey("uuid-1"));
        assertNotEquals(key, keyManager.getEncryptionKey("uuid-2"));
    }

    @Test
    public void loggerMessagesReachFabricAtDebugAndErrors() {
        ReactContext context = startScreen(config -> { });
        context.callMethod("SPRLogger", "logMessage", "loaded feed");
        context.callMethod("SPRLogger", "logError", "feed failed");
        // Both levels go to one fixed tag: logMessage at DEBUG and logError at ERROR, in the order
        // they were called.
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("BJP Connect");
        assertEquals(2, items.size());
        assertEquals(Log.DEBUG, items.get(0).type);
        assertEquals("loaded feed", items.get(0).msg);
        assertEquals(Log.ERROR, items.get(1).type);
        assertEquals("feed failed", items.get(1).msg);
    }

    @Test
    public void withoutALoggerNothingIsLogged() {
        // With a null logger in the config, the module logs nothing, not even errors.
        ReactContext context = startScreen(config -> config.setLogger(null));
        context.callMethod("SPRLogger", "logError", "feed failed");
        assertTrue(ShadowLog.getLogsForTag("BJP Connect").isEmpty());
    }

    @Test
    public void splashScreenShowsAndHidesOnlyWhileTheScreenRuns() {
        ReactContext context = startScreen(config -> { });
        // The splash dialog shown at startup, before JavaScript hides it.
        Dialog first = ShadowDialog.getLatestDialog();
        context.callMethod("SplashScreen", "hide");
        // Idling 600 ms of main-looper time lets any delayed main-thread work from hide run before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(first.isShowing());

        context.callMethod("SplashScreen", "show");
        Dialog splash = ShadowDialog.getLatestDialog();
        // show creates a new dialog instead of showing the first one again.
        assertNotEquals(first, splash);
        assertTrue(splash.isShowing());

        // Once the screen is stopped, hide and show are ignored: the dialog stays showing and no
        // new dialog is created.
        screen.pause().stop();
        context.callMethod("SplashScreen", "hide");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(splash.isShowing());
        context.callMethod("SplashScreen", "show");
        assertEquals(splash, ShadowDialog.getLatestDialog());

        screen.start().resume();
        // A back press on the resumed screen leaves the splash no longer showing.
        screen.get().onBackPressed();
        assertFalse(splash.isShowing());
    }
}
