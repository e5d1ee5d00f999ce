// Stand-in for React Native (the real bridge is native code that cannot run on this JVM): holds the app's settings and its one ReactInstanceManager.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
    private ReactInstanceManager manager;

    /**
     * The application is ignored here, while React Native's host keeps it.
     */
    protected ReactNativeHost(Application application) {
    }

    protected String getJSBundleFile() {
        return null;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    public ReactInstanceManager getReactInstanceManager() {
        if (manager == null) {
            manager = new ReactInstanceManager(this);
        }
        return manager;
    }
}
