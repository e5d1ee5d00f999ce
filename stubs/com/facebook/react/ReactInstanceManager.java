// Stand-in for React Native (the real bridge is native code that cannot run on this JVM): builds the context once and "runs" the app by logging it.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final ReactNativeHost host;
    private final List<ReactInstanceEventListener> listeners = new ArrayList<>();
    private ReactApplicationContext context;
    private String mainComponentName;
    private Bundle launchOptions;

    ReactInstanceManager(ReactNativeHost host) {
        this.host = host;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    public ReactContext getCurrentReactContext() {
        return context;
    }

    public String getMainComponentName() {
        return mainComponentName;
    }

    public Bundle getLaunchOptions() {
        return launchOptions;
    }

    void startReactApplication(Activity activity, String componentName, Bundle options) {
        // The context is made and loaded synchronously, on the first start only, and listeners
        // hear of it at once; React Native creates its context in the background and tells
        // listeners afterwards.
        boolean created = context == null;
        if (created) {
            context = new ReactApplicationContext(activity.getApplicationContext());
            context.load(host.getPackages());
        }
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        context.attach(activity, root);
        mainComponentName = componentName;
        launchOptions = options;
        Log.i(ReactContext.JS_TAG, "runApplication " + componentName + " " + Arguments.toJson(options));
        if (created) {
            for (ReactInstanceEventListener l : new ArrayList<>(listeners)) {
                l.onReactContextInitialized(context);
            }
        }
    }
}
