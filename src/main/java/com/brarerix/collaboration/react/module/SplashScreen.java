/*
 * Exposes show and hide to JavaScript as the "SplashScreen" module; each posts an
 * AppInitializeEvent on the default EventBus, false for show and true for hide, to any subscriber.
 */
package com.brarerix.collaboration.react.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.brarerix.collaboration.events.AppInitializeEvent;

import org.greenrobot.eventbus.EventBus;

public class SplashScreen extends ReactContextBaseJavaModule {

    public SplashScreen(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void show() {
        EventBus.getDefault().post(new AppInitializeEvent(false));
    }

    @ReactMethod
    public void hide() {
        EventBus.getDefault().post(new AppInitializeEvent(true));
    }

    @Override
    public String getName() {
        return "SplashScreen";
    }
}
