// Stand-in for React Native (the real bridge is native code that cannot run on this JVM): marker for JS-side modules.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
