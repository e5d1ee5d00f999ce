// Stand-in for React Native (the real bridge is native code that cannot run on this JVM): the app's host accessor.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
