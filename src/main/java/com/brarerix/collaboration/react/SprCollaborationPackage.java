/*
 * Registers the SDK's native pieces with React Native. createNativeModules builds five modules,
 * all bound to the given application context, and createViewManagers builds the live stream and
 * video view managers. Each call creates new instances, so nothing is shared between React
 * instances.
 */
package com.brarerix.collaboration.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.brarerix.collaboration.react.module.SplashScreen;
import com.brarerix.collaboration.react.module.SprAnalyticsManager;
import com.brarerix.collaboration.react.module.SprAppInfo;
import com.brarerix.collaboration.react.module.SprLogManager;
import com.brarerix.collaboration.react.module.SprMediaPicker;
import com.brarerix.collaboration.react.view.livestream.LiveStreamViewManager;
import com.brarerix.collaboration.react.view.video.SPRVideoViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * The SDK's native modules and views, as the React app knows them.
 */
public class SprCollaborationPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new SplashScreen(reactContext),
                new SprAnalyticsManager(reactContext),
                new SprAppInfo(reactContext),
                new SprLogManager(reactContext),
                new SprMediaPicker(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The view managers take no context here; each receives a ThemedReactContext later, when
        // React Native asks it to create a view.
        return Arrays.<ViewManager>asList(new LiveStreamViewManager(), new SPRVideoViewManager());
    }
}
