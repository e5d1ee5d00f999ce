// Stand-in for React Native (the real bridge is native code that cannot run on this JVM): host lifecycle callbacks.
package com.facebook.react.bridge;

public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
