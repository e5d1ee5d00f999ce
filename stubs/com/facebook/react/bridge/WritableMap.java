// Stand-in for React Native (the real bridge is native code that cannot run on this JVM): a map native code fills for JS.
package com.facebook.react.bridge;

/**
 * Lacks putArray, unlike React Native's WritableMap.
 */
public interface WritableMap extends ReadableMap {
    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putDouble(String key, double value);

    void putNull(String key);

    void putMap(String key, WritableMap value);
}
