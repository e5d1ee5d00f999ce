// Stand-in for React Native (the real bridge is native code that cannot run on this JVM): starts the app for its activity and passes lifecycle to the context.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.ReactApplicationContext;

import javax.annotation.Nullable;

public class ReactActivityDelegate {
    private final Activity activity;
    private final String mainComponentName;
    private ReactInstanceManager manager;

    public ReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    @Nullable
    protected Bundle getLaunchOptions() {
        return null;
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) activity.getApplication()).getReactNativeHost();
    }

    private ReactApplicationContext context() {
        return manager == null ? null : (ReactApplicationContext) manager.getCurrentReactContext();
    }

    /**
     * No ReactRootView is created here; the manager sets a plain FrameLayout as the content view.
     * onDestroy unmounts nothing, whereas React Native's delegate unmounts its root view.
     */
    protected void onCreate(Bundle savedInstanceState) {
        if (mainComponentName != null) {
            manager = getReactNativeHost().getReactInstanceManager();
            manager.startReactApplication(activity, mainComponentName, getLaunchOptions());
        }
    }

    protected void onResume() {
        if (context() != null) {
            context().onHostResume();
        }
    }

    protected void onPause() {
        if (context() != null) {
            context().onHostPause();
        }
    }

    protected void onDestroy() {
        if (context() != null) {
            context().onHostDestroy(activity);
        }
    }
}
