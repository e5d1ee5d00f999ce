/*
 * Pushes native updates to the JavaScript layer as React Native device events through one shared
 * instance. get returns null until init has run with a ReactContext. The instance keeps the
 * RCTDeviceEventEmitter module it obtains at construction. Each send method builds a fresh
 * WritableMap and emits it under a fixed event name.
 */
package com.brarerix.collaboration.react;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.brarerix.collaboration.config.bean.User;

public class EventEmitter {

    /**
     * Set by the first init call; later init calls return this instance and ignore their context.
     */
    private static EventEmitter mEventEmitter;

    private DeviceEventManagerModule.RCTDeviceEventEmitter mRctDeviceEventEmitter;

    public synchronized static EventEmitter get() {
        return mEventEmitter;
    }

    public static EventEmitter init(ReactContext reactContext) {
        if (mEventEmitter == null) {
            mEventEmitter = new EventEmitter(reactContext);
        }
        return mEventEmitter;
    }

    private EventEmitter(ReactContext reactContext) {
        mRctDeviceEventEmitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
    }

    public void sendUserEvent(User user, String deviceId){
        WritableMap userWritableMap = Arguments.createMap();
        // The user fields are nested under an "externalUser" key, the same shape
        // SprReactActivityDelegate puts in its launch bundle, so both paths deliver one structure.
        userWritableMap.putString("userId", user.getUserId());
        userWritableMap.putString("userName", user.getUserName());
        userWritableMap.putString("accessToken", user.getAccessToken());
        userWritableMap.putString("deviceId", deviceId);
        WritableMap externalUserWritableMap = Arguments.createMap();
        externalUserWritableMap.putMap("externalUser", userWritableMap);
        mRctDeviceEventEmitter.emit("onUpdateExternalUser", externalUserWritableMap);
    }

    public void sendNotificationRegistrationEvent(boolean isEnabled, String registrationToken) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putBoolean("pushEnabled", isEnabled);
        writableMap.putString("registrationToken", registrationToken);
        mRctDeviceEventEmitter.emit("onUpdatePusherToken", writableMap);
    }
}
