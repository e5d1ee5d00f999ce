// Stand-in for React Native (the real bridge is native code that cannot run on this JVM): the app-wide context; holds modules, view managers, listeners and the current activity.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactPackage;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactApplicationContext extends ReactContext {
    final List<NativeModule> modules = new ArrayList<>();
    final List<ViewManager<?>> managers = new ArrayList<>();
    final List<LifecycleEventListener> listeners = new CopyOnWriteArrayList<>();
    final Map<View, ViewManager<?>> views = new WeakHashMap<>();
    Activity activity;
    ViewGroup root;

    public ReactApplicationContext(Context base) {
        super(base, null);
    }

    /** Host: takes the packages' native modules and view managers, plus a UIManagerModule. */
    public void load(List<ReactPackage> packages) {
        for (ReactPackage p : packages) {
            modules.addAll(p.createNativeModules(this));
            for (ViewManager<?> vm : p.createViewManagers(this)) {
                managers.add(vm);
            }
        }
        modules.add(new UIManagerModule(this));
    }

    /** Host: sets the current activity and the root view created views go into. */
    public void attach(Activity activity, ViewGroup root) {
        this.activity = activity;
        this.root = root;
    }

    /**
     * Resume here only tells the listeners. React Native's context also takes the resumed activity
     * as the current one, which attach does in this stub.
     */
    public void onHostResume() {
        for (LifecycleEventListener l : listeners) {
            l.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener l : listeners) {
            l.onHostPause();
        }
    }

    /** Host: tells the listeners, and clears the current activity if it is this one. */
    public void onHostDestroy(Activity destroyed) {
        for (LifecycleEventListener l : listeners) {
            l.onHostDestroy();
        }
        if (activity == destroyed) {
            activity = null;
            root = null;
        }
    }
}
