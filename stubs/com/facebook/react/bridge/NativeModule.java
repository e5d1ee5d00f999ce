// Stand-in for React Native (the real bridge is native code that cannot run on this JVM): a module JS can call.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
