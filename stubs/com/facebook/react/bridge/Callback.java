// Stand-in for React Native (the real bridge is native code that cannot run on this JVM): a JS callback.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
