// Stand-in for React Native (the real bridge is native code that cannot run on this JVM): a native module that knows its context.
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule extends BaseJavaModule {
    private final ReactApplicationContext context;

    public ReactContextBaseJavaModule(ReactApplicationContext context) {
        this.context = context;
    }

    public final ReactApplicationContext getReactApplicationContext() {
        return context;
    }

    protected final Activity getCurrentActivity() {
        return context.getCurrentActivity();
    }
}
