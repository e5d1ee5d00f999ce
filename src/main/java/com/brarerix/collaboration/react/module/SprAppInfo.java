/*
 * Publishes device, app and configuration values to JavaScript as constants of the "SPRAppInfo"
 * module, and reports push registration state through a callback on request. getConstants reads
 * the shared config on each call and combines it with Build fields, the default locale's language
 * code and the package version code. The access key comes from config when non-empty, otherwise
 * from the default field, and in both cases goes through KeyManager.getKey before it is exposed.
 * pushInfo reads the shared Pusher at call time, so it reports the token current at that moment.
 */
package com.brarerix.collaboration.react.module;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.brarerix.collaboration.config.SprCollaborator;
import com.brarerix.collaboration.config.bean.Pusher;
import com.brarerix.collaboration.config.bean.SprCollaboratorConfig;
import com.brarerix.collaboration.utils.KeyManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SprAppInfo extends ReactContextBaseJavaModule {

    private final static String KEY_DEVICE_MODEL_NAME = "deviceModelName";
    private final static String KEY_DEVICE_NAME = "deviceName";
    private final static String KEY_DEVICE_LOCALE = "deviceLocale";
    private final static String KEY_DEVICE_ID = "deviceId";
    private final static String KEY_APP_VERSION = "appVersion";
    private final static String KEY_APP_ID = "appId";
    private final static String KEY_APP_KEY = "appKey";
    private final static String KEY_APP_SECRET = "appSecret";
    private final static String KEY_TRACKING_ID = "trackingId";
    private final static String KEY_SITE_ID = "siteId";
    private final static String KEY_REQUEST_PUSH_PERMISSIONS = "requestPushPermissions";
    private final static String KEY_ANALYTICS_ENABLED = "analyticsEnabled";
    private final static String KEY_ACCESS_KEY = "accessKey";
    private final static String KEY_REGISTRATION_TOKEN = "registrationToken";
    private final static String KEY_PUSH_ENABLED = "pushEnabled";
    private final static String KEY_PUSH_INFO = "pushInfo";

    // Default access key
    private String ACCESS_KEY = "<ACCESS_KEY_PLACEHOLDER>";

    /**
     * Nothing in this class changes these two flags, so they are always exposed with these initial
     * values.
     */
    private boolean requestPushPermissions = false;
    private boolean analyticsEnabled = true;

    public SprAppInfo(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SPRAppInfo";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        SprCollaboratorConfig config = SprCollaborator.shared().getConfig();
        KeyManager keyManager = new KeyManager();
        String appKey = config.getAppKey();
        String appSecret = config.getAppSecret();
        String accessKey = keyManager.getKey(TextUtils.isEmpty(config.getAccessKey()) ? ACCESS_KEY : config.getAccessKey());
        // Read through the current activity, so constants built before an activity is attached
        // report version 1.
        int appVersion = getAppVersion();

        constants.put(KEY_DEVICE_ID, config.getDeviceId());
        constants.put(KEY_DEVICE_MODEL_NAME, Build.MODEL);
        constants.put(KEY_DEVICE_NAME, Build.MANUFACTURER);
        constants.put(KEY_DEVICE_LOCALE, Locale.getDefault().getLanguage());
        constants.put(KEY_APP_ID, config.getPushAppId());
        constants.put(KEY_APP_KEY, appKey);
        constants.put(KEY_APP_SECRET, appSecret);
        // trackingId and siteId carry the same values as appKey and appSecret.
        constants.put(KEY_TRACKING_ID, appKey);
        constants.put(KEY_SITE_ID, appSecret);
        constants.put(KEY_APP_VERSION, appVersion);
        constants.put(KEY_REQUEST_PUSH_PERMISSIONS, requestPushPermissions);
        constants.put(KEY_ANALYTICS_ENABLED, analyticsEnabled);
        constants.put(KEY_ACCESS_KEY, accessKey);
        return constants;
    }

    @ReactMethod
    public void  pushInfo(Callback callback) {
        Pusher pusher = SprCollaborator.shared().pusher();
        WritableMap writableMap = Arguments.createMap();
        // Without a pusher or with an empty token, the callback gets an empty map, so both keys
        // are absent rather than pushEnabled being false.
        if (pusher != null && !TextUtils.isEmpty(pusher.getRegistrationToken())) {
            writableMap.putBoolean(KEY_PUSH_ENABLED, pusher.isNotificationEnabled());
            writableMap.putString(KEY_REGISTRATION_TOKEN, pusher.getRegistrationToken());
        }
        callback.invoke(writableMap);
    }

    private int getAppVersion() {
        // Stays 1 when no activity is attached or when the package lookup throws
        // NameNotFoundException, which is caught and ignored.
        int packageVersionCode = 1;
        try {
            Activity activity = getCurrentActivity();
            if (activity != null) {
                packageVersionCode = activity.getPackageManager()
                        .getPackageInfo(activity.getPackageName(), 0).versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) { }
        return packageVersionCode;
    }
}
